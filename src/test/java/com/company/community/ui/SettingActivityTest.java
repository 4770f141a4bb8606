/*
 * Covers the settings screen and account cancellation. The tests cover rows that open the
 * agreements, the profile or login depending on login state, the version label and cache clearing,
 * and the update check with its install-permission step. They also cover logout and confirmed
 * cancellation. The tests change shared state through loginAs and the server store's seed version
 * and tokens, holding the store's lock whenever they touch it. The update test restores the seeded
 * version in a finally block, so later update checks find no newer version.
 */
package com.company.community.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {
    /**
     * Application context used for SPUtil reads and for the cache directory, package manager and
     * content resolver checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shortens the class-name check for screens opened without extras worth asserting.
     */
    private static String started(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void opensTheAgreementsAndTheProfileOrLogin() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.rl_ysxy));
        // The privacy row and the terms row both open AgrementActivity and differ only in the
        // "type" extra, "ysxy" or "fwtk".
        Intent privacy = nextStarted(setting);
        assertEquals(AgrementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("ysxy", privacy.getStringExtra("type"));
        click(setting.findViewById(R.id.rl_fwtk));
        assertEquals("fwtk", nextStarted(setting).getStringExtra("type"));
        // The same profile row opens LoginActivity while logged out and UserInfoActivity after
        // loginAs, so login state is read at click time.
        click(setting.findViewById(R.id.rl_grcx));
        assertEquals(LoginActivity.class.getName(), started(setting));
        loginAs("13810100031");
        click(setting.findViewById(R.id.rl_grcx));
        assertEquals(UserInfoActivity.class.getName(), started(setting));
        click(setting.findViewById(R.id.rl_cancellation));
        assertEquals(CancellationFirstActivity.class.getName(), started(setting));
    }

    @Test
    public void showsTheVersionAndClearsTheCache() throws Exception {
        // Writes 2 * 1024 * 1024 = 2,097,152 zero bytes before the screen starts, so the first
        // cache label is non-zero. The two label formats differ: the check before clearing only
        // rules out "0.00MB", and the check after requires exactly "0MB".
        File cached = new File(context.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("V1.0.0", text(setting, R.id.tv_version));
        assertNotEquals("0.00MB", text(setting, R.id.tv_cache));
        click(setting.findViewById(R.id.rl_clear));
        assertEquals("0MB", text(setting, R.id.tv_cache));
        assertFalse(cached.exists());
    }

    @Test
    public void checksForAnUpdateAndInstallsIt() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.rl_update));
        // The first check, made with the seeded version, creates dialogUpdate but does not show
        // it, meaning no update is offered.
        waitFor(() -> setting.dialogUpdate != null);
        assertFalse(setting.dialogUpdate.isShowing());
        JsonObject version;
        // Setting versionCode 2 and versionName "1.1.0" in the seed makes the next check find a
        // newer version; the lock keeps the change from racing the server's reads.
        synchronized (server.store) {
            version = server.store.seed.getAsJsonObject("version");
            version.addProperty("versionCode", 2);
            version.addProperty("versionName", "1.1.0");
        }
        try {
            click(setting.findViewById(R.id.rl_update));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertEquals("发现新版本1.1.0,是否更新", ((TextView) update.findViewById(android.R.id.message)).getText().toString());

            // Without install permission, confirming the update opens the unknown-sources settings
            // screen instead of downloading.
            click(((AlertDialog) update).getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted(setting).getAction());
            // Once the shadow package manager grants install permission, the next check builds a
            // new dialog, not the first one, and its confirm downloads the APK and starts the
            // installer.
            shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
            click(setting.findViewById(R.id.rl_update));
            waitFor(() -> setting.dialogUpdate != update && setting.dialogUpdate.isShowing());
            click(((AlertDialog) setting.dialogUpdate).getButton(DialogInterface.BUTTON_POSITIVE));
            waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
            Intent install = nextStarted(setting);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Reads the installer's URI through the content resolver; the bytes must equal those
            // served at /seed/community.apk.
            try (InputStream in = context.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(download(server.baseUrl() + "/seed/community.apk"), in.readAllBytes());
            }
        } finally {
            // Resets the seed to versionCode 1 and versionName "1.0" even when an assertion fails.
            synchronized (server.store) {
                version.addProperty("versionCode", 1);
                version.addProperty("versionName", "1.0");
            }
        }
    }

    @Test
    public void logsOutEverywhere() throws Exception {
        loginAs("13810100032");
        String token = SPUtil.getString(context, "token", "");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_my));
        // Opening the My tab loads the user info as a sticky UserInfoEventBus event; waiting for
        // it gives the later null check something to remove.
        waitFor(() -> EventBus.getDefault().getStickyEvent(UserInfoEventBus.class) != null);
        assertEquals(View.GONE, home.findViewById(R.id.tv_unlogin).getVisibility());
        SettingActivity setting = start(SettingActivity.class);
        // Logout finishes the settings screen at once, while the token is cleared later, so the
        // test waits for the empty token.
        click(setting.findViewById(R.id.rl_loginout));
        assertTrue(setting.isFinishing());
        waitFor(() -> SPUtil.getString(context, "token", "").isEmpty());
        assertFalse(BaseApplication.newIns.isLogin);
        assertFalse(SPUtil.getBoolean(context, "isLogin", false));
        // The old token must also be gone from the server's token map, not only from local
        // storage.
        synchronized (server.store) {
            assertFalse(server.store.tokens.containsKey(token));
        }
        // The home screen already running reacts too: its not-logged-in label shows again and the
        // sticky user event is removed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_unlogin).getVisibility());
        assertNull(EventBus.getDefault().getStickyEvent(UserInfoEventBus.class));
    }

    @Test
    public void cancelsTheAccountAfterConfirming() throws Exception {
        loginAs("13810100033");
        String token = SPUtil.getString(context, "token", "");
        CancellationFirstActivity cancellation = start(CancellationFirstActivity.class);
        click(cancellation.findViewById(R.id.rl_zhuxiao));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请再次确认是否注销账号？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        // Cancel closes the confirm dialog and leaves the cancellation screen open.
        click(confirm.findViewById(R.id.btn_cancel));
        assertFalse(confirm.isShowing());
        // Removing the token on the server makes the session expired, so the next confirm shows
        // the expiry toast and the screen stays open.
        synchronized (server.store) {
            server.store.tokens.remove(token);
        }
        click(cancellation.findViewById(R.id.rl_zhuxiao));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        assertToast("登录状态已过期，请重新登录");
        assertFalse(cancellation.isFinishing());
        loginAs("13810100033");
        token = SPUtil.getString(context, "token", "");
        // Takes the "/logout" path offline, so the confirm fails with the network toast; the
        // returned Runnable brings it back.
        Runnable online = offline("/logout");
        click(cancellation.findViewById(R.id.rl_zhuxiao));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        assertToast("网络请求失败，请重试");
        assertFalse(cancellation.isFinishing());
        online.run();
        click(cancellation.findViewById(R.id.rl_zhuxiao));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        // Only the third attempt, made online with a valid token, finishes the screen and clears
        // login both locally and on the server.
        waitFor(cancellation::isFinishing);
        assertFalse(BaseApplication.newIns.isLogin);
        assertEquals("", SPUtil.getString(context, "token", ""));
        synchronized (server.store) {
            assertFalse(server.store.tokens.containsKey(token));
        }
    }
}
