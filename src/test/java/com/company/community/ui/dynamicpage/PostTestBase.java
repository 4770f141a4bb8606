package com.company.community.ui.dynamicpage;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Posts published on the server by other users, and the feeds' rows, for the posts' tests. */
public abstract class PostTestBase extends AppTest {

    /** Publishes a post as the phone's user through the server's API, in the community, with these attachments ("video:" marks a video); returns its id. */
    protected String publish(String phone, String content, String community, String... urls) throws Exception {
        loginAs(phone);
        JsonObject body = new JsonObject();
        JsonArray attachments = new JsonArray();
        for (String url : urls) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("type", url.startsWith("video:") ? "video" : "image");
            attachment.addProperty("url", server.baseUrl() + "/seed/" + url.replace("video:", ""));
            attachments.add(attachment);
        }
        body.add("sysAttachList", attachments);
        body.addProperty("content", content);
        body.addProperty("communityCode", community);
        body.addProperty("communityName", "社区" + community);
        api("POST", "/app/dynamic", body);
        SPUtil.clear(RuntimeEnvironment.getApplication());
        BaseApplication.newIns.isLogin = false;
        return postId(content);
    }

    /** Sends the body to the server's API as the logged-in user, e.g. to set the user's community, follow or comment. */
    protected void api(String method, String path, JsonObject body) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", SPUtil.getString(RuntimeEnvironment.getApplication(), "token", ""))
                .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
    }

    /** Makes the logged-in user's community this one on the server, as the profile screen does. */
    protected void setCommunity(String code, String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("communityCode", code);
        body.addProperty("communityName", name);
        api("PUT", "/app/user/userInfo", body);
    }

    /** The server's records of a kind (stars, follows, favorites...) as text. */
    protected String records(java.util.List<?> records) {
        synchronized (server.store) {
            return records.toString();
        }
    }

    /** The id of the newest post with this content, or null. */
    protected String postId(String content) {
        JsonObject post = newest(server.store.dynamics, content);
        return post == null ? null : post.get("id").getAsString();
    }

    /** The server's record of a post (a copy: the server's classes are outside the Android sandbox). */
    protected JsonObject stored(String id) {
        synchronized (server.store) {
            Object post = server.store.dynamics.get(id);
            return post == null ? null : JsonParser.parseString(post.toString()).getAsJsonObject();
        }
    }

    /** A copy of the newest of the server's records (posts, videos...) with this content, or null. */
    protected JsonObject newest(java.util.Map<String, ?> records, String content) {
        JsonObject found = null;
        synchronized (server.store) {
            for (Object record : records.values()) {
                JsonObject copy = JsonParser.parseString(record.toString()).getAsJsonObject();
                if (copy.get("content").getAsString().equals(content)) found = copy;
            }
        }
        return found;
    }

    /** The view of Home's feed fragment of this type. */
    protected static View page(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return fragment.getView();
        }
        throw new AssertionError("no feed " + type.getSimpleName());
    }

    protected static RecyclerView list(HomeActivity home, Class<? extends Fragment> type) {
        return page(home, type).findViewById(type == DynamicStateDefaultFragment.class ? R.id.rcv : R.id.dss_rcv);
    }

    /** The list of Home's feed fragment of this type, laid out so that every row is bound. */
    protected static RecyclerView feed(HomeActivity home, Class<? extends Fragment> type) {
        RecyclerView list = list(home, type);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row showing this content, or null. */
    protected static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(((android.widget.TextView) row.findViewById(R.id.tv_content)).getText().toString())) return row;
        }
        return null;
    }
}
