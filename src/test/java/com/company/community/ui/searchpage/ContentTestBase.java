package com.company.community.ui.searchpage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.base.BaseApplication;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Goods, posts, videos and favourites made on the server by users other than the app's, for the search and collect tests. */
public abstract class ContentTestBase extends AppTest {
    private static final String[] GOODS_PATHS = {"", "old", "recommend", "life/services", "house/lease"};

    /** Logs the phone's user in on the server only (the app stays logged out); returns the token. */
    protected String token(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        loginAs(phone);
        String token = SPUtil.getString(context, "token", "");
        SPUtil.clear(context);
        BaseApplication.newIns.isLogin = false;
        return token;
    }

    protected JsonObject api(String token, String method, String path, JsonObject body) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).header("Authorization", token)
                .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Publishes goods of the type (1 second-hand, 2 好物, 3 life services, 4 rentals) with one image; returns the id. */
    protected String goods(String token, int type, String community, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.add("sysAttachList", image(server.baseUrl() + "/seed/banner1.png"));
        body.addProperty("content", content);
        body.addProperty("price", "1250");
        body.addProperty("communityCode", community);
        body.addProperty("latitude", "30.2812");
        body.addProperty("longitude", "120.1338");
        api(token, "POST", "/app/goods/" + GOODS_PATHS[type], body);
        return id(server.store.goods, content);
    }

    /** Publishes a text-only post in the community; returns its id. */
    protected String post(String token, String community, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("communityCode", community);
        api(token, "POST", "/app/dynamic", body);
        return id(server.store.dynamics, content);
    }

    protected String video(String token, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("path", server.baseUrl() + "/seed/v.mp4");
        body.addProperty("shortPath", server.baseUrl() + "/seed/banner2.png");
        api(token, "POST", "/app/video", body);
        return id(server.store.videos, content);
    }

    protected void favorite(String token, String targetId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("targetId", targetId);
        api(token, "POST", "/app/user/favorite", body);
    }

    private static JsonArray image(String url) {
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("type", "image");
        JsonArray attachments = new JsonArray();
        attachments.add(image);
        return attachments;
    }

    /** The newest item with the content. */
    private String id(Map<String, ?> items, String content) {
        synchronized (server.store) {
            String id = null;
            for (Map.Entry<String, ?> item : items.entrySet()) {
                if (JsonParser.parseString(item.getValue().toString()).getAsJsonObject().get("content").getAsString().equals(content)) id = item.getKey();
            }
            return id;
        }
    }

    /** The list laid out tall enough to bind every row. */
    protected static RecyclerView rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (RecyclerView) list;
    }

    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected static View row(View list, int position, int id) {
        return rows(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static String rowText(View list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** What the user's pull up at the list's end does. */
    protected static void loadMore(View refreshLayout) throws Exception {
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refreshLayout)).onLoadMore((SmartRefreshLayout) refreshLayout);
    }
}
