package com.company.community.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.bean.event.updateData.MessageUpdateEventBus;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Other users, their follows, posts, likes and comments, made through the server's API, for the people and chat tests. */
public abstract class PeopleTestBase extends AppTest {
    private static final OkHttpClient client = new OkHttpClient();
    private static int lastPhone;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> phones = new HashMap<>();

    /** A new user with this nickname, sex ("0" male, "1" female) and a community and sign made from the nickname; returns the id. */
    protected String register(String nickName, String sex) throws Exception {
        String phone = String.format("1361040%04d", ++lastPhone);
        api(null, "POST", "/app/sign/send/msg", json("phone", phone));
        JsonObject login = api(null, "POST", "/login", json("username", phone, "code", server.smsCode(phone), "userType", "phone"));
        String userId = login.get("userId").getAsString();
        tokens.put(userId, login.get("token").getAsString());
        phones.put(userId, phone);
        api(userId, "PUT", "/app/user/userInfo", json("nickName", nickName, "sex", sex, "communityName", nickName + "的小区", "signInfo", "我是" + nickName));
        V2TIMManager.setUserProfile(userId, nickName, "");
        return userId;
    }

    /** A new user the app is logged in as. */
    protected String me(String nickName, String sex) throws Exception {
        String userId = register(nickName, sex);
        loginAs(phones.get(userId));
        return userId;
    }

    protected void follow(String userId, String targetUserId) throws Exception {
        api(userId, "POST", "/app/user/follow", json("userId", targetUserId));
    }

    /** Publishes a post with this content; returns its id. */
    protected String post(String userId, String content) throws Exception {
        api(userId, "POST", "/app/dynamic", json("content", content));
        String id = null;
        for (JsonObject dynamic : records(server.store.dynamics.values())) {
            if (dynamic.get("content").getAsString().equals(content)) id = dynamic.get("id").getAsString();
        }
        return id;
    }

    protected void star(String userId, String targetId) throws Exception {
        api(userId, "POST", "/app/user/star", json("targetId", targetId, "targetType", "1"));
    }

    protected void comment(String userId, String targetId, String targetUserId, String content) throws Exception {
        api(userId, "POST", "/app/user/comment", json("content", content, "type", "1", "targetId", targetId, "targetUserId", targetUserId, "parentId", "0"));
    }

    protected boolean follows(String userId, String targetUserId) {
        for (JsonObject follow : records(server.store.follows)) {
            if (follow.get("userId").getAsString().equals(userId) && follow.get("targetUserId").getAsString().equals(targetUserId)) return true;
        }
        return false;
    }

    /** Copies of the server's records (the server's JSON classes are outside the Android sandbox). */
    protected List<JsonObject> records(Collection<?> records) {
        List<JsonObject> copies = new ArrayList<>();
        synchronized (server.store) {
            for (Object record : records) copies.add(JsonParser.parseString(record.toString()).getAsJsonObject());
        }
        return copies;
    }

    /** Home, once it has logged the app's user into the chat. */
    protected static HomeActivity chatHome() {
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> EventBus.getDefault().getStickyEvent(MessageUpdateEventBus.class) != null);
        return home;
    }

    /** The server forgets the app's session. */
    protected void expireSession() {
        synchronized (server.store) {
            server.store.tokens.remove(SPUtil.getString(RuntimeEnvironment.getApplication(), "token", ""));
        }
    }

    protected JsonObject api(String userId, String method, String path, JsonObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (userId != null) request.header("Authorization", tokens.get(userId));
        try (Response response = client.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    protected static JsonObject json(String... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return json;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    protected static int image(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The list's row views, laid out. */
    protected static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    protected static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /** Pulls the layout down to refresh, or up to load more, and lets its animation end. */
    protected static void pull(SmartRefreshLayout layout, boolean loadMore) {
        if (loadMore) layout.autoLoadMore();
        else layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
