/*
 * Checks the splash screen's start paths, chosen by the "isFirst" preference and the saved login.
 * On first launch a consent dialog links to the privacy agreement. Agreeing opens home and sets
 * isFirst to false, and declining exits the process with status 0. Later launches show no dialog,
 * refresh the saved token with the server and open home after a three-second countdown. Home also
 * opens when the refresh fails, after the local login is cleared.
 */
package com.company.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SplashActivityTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchAsksConsentThenOpensHome() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_content));
        Intent agreement = nextStarted(splash);
        assertEquals(AgrementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("ysxy", agreement.getStringExtra("type"));
        click(dialog.findViewById(R.id.btn_submit));
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertFalse(SPUtil.getBoolean(context, "isFirst", true));
    }

    @Test
    @SuppressWarnings("removal")
    public void declineEndsTheApp() {
        start(SplashActivity.class);
        // Installs a SecurityManager whose checkExit throws, so System.exit turns into a catchable
        // exception carrying the status. checkPermission is left empty so every other check
        // passes, and the previous manager is put back in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
            // Reached only if the decline button returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void laterLaunchRefreshesTheTokenAndCountsDown() throws Exception {
        loginAs("13810100001");
        String token = SPUtil.getString(context, "token", "");
        SPUtil.setBoolean(context, "isFirst", false);
        SplashActivity splash = start(SplashActivity.class);
        // After the countdown label fills, the saved token must already differ from the old one,
        // and the server must map the new token to the saved userId.
        waitFor(() -> !text(splash, R.id.splash_downtime).isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotEquals(token, SPUtil.getString(context, "token", ""));
        synchronized (server.store) {
            assertEquals(SPUtil.getString(context, "userId", ""), server.store.tokens.get(SPUtil.getString(context, "token", "")));
        }
        // Nothing is started before the countdown ends; idling the main looper for 3 seconds lets
        // it run out and open home.
        assertNull(nextStarted(splash));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(BaseApplication.newIns.isLogin);
    }

    @Test
    public void failedRefreshLogsOutLocallyAndStillOpensHome() {
        // Sets up a saved phone login with no saved token. The failed refresh clears isLogin and
        // the saved phone but keeps isFirst false, and home still opens after the countdown.
        SPUtil.setBoolean(context, "isFirst", false);
        SPUtil.setString(context, "phone", "13810100002");
        SPUtil.setString(context, "code", "000000");
        SPUtil.setString(context, "userType", "phone");
        SPUtil.setBoolean(context, "isLogin", true);
        BaseApplication.newIns.isLogin = true;
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> !BaseApplication.newIns.isLogin);
        assertEquals("", SPUtil.getString(context, "phone", ""));
        assertFalse(SPUtil.getBoolean(context, "isFirst", true));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
