package com.company.community.ui.goodspage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.ui.homepage.HomePagerFragment;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Listings published on the server by other users, for the goods screens' tests. */
public abstract class GoodsTestBase extends AppTest {
    private static final String[] PATHS = {"", "old", "recommend", "life/services", "house/lease"};

    /** Logs the phone's user in on the server only (the app stays logged out); returns the session token. */
    protected String token(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        loginAs(phone);
        String token = SPUtil.getString(context, "token", "");
        SPUtil.clear(context);
        BaseApplication.newIns.isLogin = false;
        return token;
    }

    /** Sends JSON to the server's API in that session, as another device of that user. */
    protected void post(String token, String path, JsonObject body) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
    }

    /** Publishes a listing of the type as the phone's user, in the community; returns its id. */
    protected String publish(String phone, int type, String community, String content) throws Exception {
        JsonObject body = new JsonObject(), image = new JsonObject();
        image.addProperty("url", server.baseUrl() + "/seed/banner1.png");
        image.addProperty("type", "image");
        JsonArray attachments = new JsonArray();
        attachments.add(image);
        body.add("sysAttachList", attachments);
        body.addProperty("content", content);
        body.addProperty("goodsName", "");
        body.addProperty("price", "1250");
        body.addProperty("communityCode", community);
        body.addProperty("communityName", "社区" + community);
        body.addProperty("latitude", "30.2812");
        body.addProperty("longitude", "120.1338");
        body.addProperty("houseType", "两室一厅");
        body.addProperty("extent", "80");
        post(token(phone), "/app/goods/" + PATHS[type], body);
        return goodsId(content);
    }

    /** The id of the newest listing with this content. */
    protected String goodsId(String content) {
        synchronized (server.store) {
            String id = null;
            for (Map.Entry<String, ?> goods : server.store.goods.entrySet()) {
                if (json(goods.getValue()).get("content").getAsString().equals(content)) id = goods.getKey();
            }
            return id;
        }
    }

    /** The user id of the listing's seller. */
    protected String seller(String goodsId) {
        synchronized (server.store) {
            return json(server.store.goods.get(goodsId)).get("userId").getAsString();
        }
    }

    /** Whether one of the server's records (follows, favorites, browses...) has these key, value pairs. */
    protected boolean has(List<?> records, String... pairs) {
        synchronized (server.store) {
            for (Object record : records) {
                JsonObject json = json(record);
                boolean all = true;
                for (int i = 0; i < pairs.length; i += 2) {
                    all &= json.has(pairs[i]) && json.get(pairs[i]).getAsString().equals(pairs[i + 1]);
                }
                if (all) return true;
            }
            return false;
        }
    }

    /** The rows of Home's section of this type. */
    protected static RecyclerView homeRows(HomeActivity home, String type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePagerFragment && type.equals(fragment.getArguments().getString("type"))) {
                return fragment.getView().findViewById(R.id.rv_home);
            }
        }
        throw new AssertionError("no section " + type);
    }

    /** The screen's open popup menu's entry. */
    protected static View popupEntry(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A record of the server's store (whose classes are outside the Android sandbox), as JSON here. */
    protected static JsonObject json(Object record) {
        return record == null ? null : JsonParser.parseString(record.toString()).getAsJsonObject();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list laid out on a tall screen, so that its rows are bound. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    protected static View row(RecyclerView list, int position, int id) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** Pulls up for the next page, as the user does at the end of the list. */
    protected static void loadMore(SmartRefreshLayout layout) {
        layout.autoLoadMore();
        animate();
    }

    /** Lets the screens' animations (a list's pull to refresh) run their course. */
    protected static void animate() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Sets the logged-in user's community in their profile on the server, as the profile screen does. */
    protected void profileCommunity(String code) throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("communityCode", code);
        profile.addProperty("communityName", "社区" + code);
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/app/user/userInfo")
                .header("Authorization", SPUtil.getString(RuntimeEnvironment.getApplication(), "token", ""))
                .put(RequestBody.create(MediaType.parse("application/json"), profile.toString())).build()).execute().close();
    }

    /** Opens the community search the screen started and picks the place with this title there. */
    protected static void pickCommunity(Intent started, String title) {
        CommunitySearchActivity search = start(CommunitySearchActivity.class, started);
        RecyclerView places = search.findViewById(R.id.rcv);
        waitFor(() -> count(places) > 0);
        for (int i = 0; i < count(places); i++) {
            if (rowText(places, i, R.id.tv_school_name).equals(title)) {
                click(row(places, i, R.id.rl_search_school));
                return;
            }
        }
        throw new AssertionError("no place " + title);
    }

    /** Waits until no loading dialog is showing (the screen's answers have arrived). */
    protected static void settle() {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                ViewGroup content = dialog.findViewById(android.R.id.content);
                if (dialog.isShowing() && content != null && content.getChildAt(0) instanceof ProgressBar) return false;
            }
            return true;
        });
    }
}
