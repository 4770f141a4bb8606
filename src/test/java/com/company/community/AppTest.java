package com.company.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.company.community.base.BaseApplication;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import java.util.function.BooleanSupplier;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the replacement server, waiting for the app's answers, logging in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.shared();
    }

    @After
    public void resetStatics() throws Exception {
        // The requests still running answer in this test, not in the next one.
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
        // FileProvider keeps the folders of the first test's application.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
        HomeActivity.newIns = null;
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

    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        OkHttpClient client = new OkHttpClient();
        String base = server.baseUrl();
        client.newCall(new Request.Builder().url(base + "/app/sign/send/msg")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        JsonObject body = new JsonObject();
        body.addProperty("username", phone);
        body.addProperty("code", server.smsCode(phone));
        body.addProperty("userType", "phone");
        try (Response response = client.newCall(new Request.Builder().url(base + "/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            JsonObject login = JsonParser.parseString(response.body().string()).getAsJsonObject();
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
    }
}
