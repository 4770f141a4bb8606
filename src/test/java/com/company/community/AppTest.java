package com.company.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.company.community.base.BaseApplication;
import com.company.community.bean.event.updateData.MessageUpdateEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the replacement server and its users' data, waiting for the app's answers, logging in, the screens' lists. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    private static final String[] GOODS_PATHS = {"", "old", "recommend", "life/services", "house/lease"};
    private static final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> tokens = new HashMap<>();
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.shared();
    }

    @After
    public void resetStatics() throws Exception {
        // The requests still running answer in this test, not in the next one.
        awaitAnswers();
        // Glide's loads still running would answer between tests, when there is no application.
        Glide.tearDown();
        ShadowLooper.idleMainLooper();
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
        // FileProvider keeps the folders of the first test's application.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
        HomeActivity.newIns = null;
    }

    /** Runs the main looper until every request the app has sent is answered and handled. */
    protected static void awaitAnswers() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** A tap, as a person makes it: once the screen has its answers. */
    protected static void click(View view) {
        awaitAnswers();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void assertToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the phone's user in on the server and keeps the session as LoginActivity does; returns the user's id. */
    protected String loginAs(String phone) throws Exception {
        JsonObject login = login(phone);
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.setString(context, "token", login.get("token").getAsString());
        SPUtil.setString(context, "userId", login.get("userId").getAsString());
        SPUtil.setString(context, "phone", phone);
        SPUtil.setString(context, "code", login.get("lastVerificationCode").getAsString());
        SPUtil.setString(context, "userType", "phone");
        SPUtil.setBoolean(context, "isLogin", true);
        BaseApplication.newIns.isLogin = true;
        return login.get("userId").getAsString();
    }

    /** Logs the phone's user in on the server only (the app's session stays as it is); returns the user's id. */
    protected String serverLogin(String phone) throws Exception {
        return login(phone).get("userId").getAsString();
    }

    private JsonObject login(String phone) throws Exception {
        api(null, "POST", "/app/sign/send/msg", json("phone", phone));
        JsonObject login = api(null, "POST", "/login", json("username", phone, "code", server.smsCode(phone), "userType", "phone"));
        tokens.put(login.get("userId").getAsString(), login.get("token").getAsString());
        return login;
    }

    /** Sends the body to the server's API in the session of the user logged in here (none if null); returns the server's answer. */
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

    protected static byte[] download(String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** Changes these fields of the user's profile on the server, as the profile screen does. */
    protected void setProfile(String userId, String... keysAndValues) throws Exception {
        api(userId, "PUT", "/app/user/userInfo", json(keysAndValues));
    }

    protected void follow(String userId, String targetUserId) throws Exception {
        api(userId, "POST", "/app/user/follow", json("userId", targetUserId));
    }

    protected void comment(String userId, String type, String targetId, String targetUserId, String content) throws Exception {
        api(userId, "POST", "/app/user/comment", json("content", content, "type", type, "targetId", targetId, "targetUserId", targetUserId, "parentId", "0"));
    }

    /** Publishes a post as the user in the community, with these of the server's seed files attached ("video:" marks a video); returns its id. */
    protected String publishPost(String userId, String community, String content, String... files) throws Exception {
        JsonObject body = json("content", content, "communityCode", community, "communityName", "社区" + community);
        JsonArray attachments = new JsonArray();
        for (String file : files) {
            attachments.add(json("type", file.startsWith("video:") ? "video" : "image", "url", server.baseUrl() + "/seed/" + file.replace("video:", "")));
        }
        body.add("sysAttachList", attachments);
        api(userId, "POST", "/app/dynamic", body);
        return newest(server.store.dynamics, content).get("id").getAsString();
    }

    /** Publishes goods of the type (1 second-hand, 2 好物, 3 life services, 4 rentals) as the user in the community, with one image; returns the id. */
    protected String publishGoods(String userId, int type, String community, String content) throws Exception {
        JsonObject body = json("content", content, "goodsName", "", "price", "1250", "communityCode", community, "communityName", "社区" + community,
                "latitude", "30.2812", "longitude", "120.1338", "houseType", "两室一厅", "extent", "80");
        JsonArray attachments = new JsonArray();
        attachments.add(json("type", "image", "url", server.baseUrl() + "/seed/banner1.png"));
        body.add("sysAttachList", attachments);
        api(userId, "POST", "/app/goods/" + GOODS_PATHS[type], body);
        return newest(server.store.goods, content).get("id").getAsString();
    }

    /** Copies of the server's records (the server changes its own as the app calls it). */
    protected List<JsonObject> records(Collection<JsonObject> records) {
        List<JsonObject> copies = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject record : records) copies.add(record.deepCopy());
        }
        return copies;
    }

    /** A copy of the server's record with this id (posts, goods...), or null. */
    protected JsonObject record(Map<String, JsonObject> records, String id) {
        synchronized (server.store) {
            return records.containsKey(id) ? records.get(id).deepCopy() : null;
        }
    }

    /** A copy of the newest of the server's records (posts, goods, videos...) with this content, or null. */
    protected JsonObject newest(Map<String, JsonObject> records, String content) {
        JsonObject found = null;
        for (JsonObject record : records(records.values())) {
            if (record.get("content").getAsString().equals(content)) found = record;
        }
        return found;
    }

    /** Whether one of the server's records (follows, favorites, browses...) has these key, value pairs. */
    protected boolean has(Collection<JsonObject> records, String... pairs) {
        for (JsonObject record : records(records)) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                all &= record.has(pairs[i]) && record.get(pairs[i]).getAsString().equals(pairs[i + 1]);
            }
            if (all) return true;
        }
        return false;
    }

    /** Home, once it has logged the app's user into the chat. */
    protected static HomeActivity chatHome() {
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> EventBus.getDefault().getStickyEvent(MessageUpdateEventBus.class) != null);
        return home;
    }

    /** The view of the screen's fragment of this type. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : fragments(activity.getSupportFragmentManager())) {
            if (type.isInstance(fragment) && fragment.getView() != null) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The manager's fragments, each followed by those nested in it (a tab's pages). */
    protected static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            all.add(fragment);
            if (fragment.isAdded()) all.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return all;
    }

    /** The list laid out, so that every row is bound. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the layout down to refresh, or up to load more, and lets its animation end. */
    protected static void pull(SmartRefreshLayout layout, boolean loadMore) {
        // A refresh or load that is still finishing refuses a new pull: let it end first.
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (loadMore) layout.autoLoadMore();
        else layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The app's requests to this path fail as if the network were down, until the returned task is run. */
    protected static Runnable offline(String path) {
        OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals(path)) throw new ConnectException("offline");
            return chain.proceed(chain.request());
        }).build());
        return () -> OkGo.getInstance().setOkHttpClient(online);
    }

    /** The soft keyboard shown over the lower half of the window (the part of the screen left visible), or hidden again. */
    protected static void keyboard(Activity activity, boolean shown) {
        View decor = activity.getWindow().getDecorView();
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(shown ? decor.getHeight() / 2 : decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource the view shows. */
    protected static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The screen's open popup menu's entry. */
    protected static View popupEntry(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Waits until the activity starts another, which must be of this type; returns its intent. */
    protected static Intent waitForStarted(Activity activity, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStarted(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A camera app on the device, for the screens' photo intents. */
    protected static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** A file in the app's cache with this text as its bytes. */
    protected static File file(String name, String bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes.getBytes());
        return file;
    }

    /** A video file in the app's cache that the device's media reader knows: one frame, 3 seconds. */
    protected static File videoFile(String name) throws Exception {
        File video = file(name, "一段视频");
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addFrame(source, -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        return video;
    }
}
