/*
 * Tests phone and WeChat login end to end against the test server. A first login goes on to the
 * profile screen and finishes only after that screen is saved. A returning login finishes at once
 * with the profile intact. Incomplete forms are refused with a toast. A WeChat account without a
 * phone must bind one. Success is checked through BaseApplication's isLogin, the stored
 * preferences and the sticky user event.
 */
package com.company.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;
import com.company.community.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Types the phone, sends the code, types the code the server sent and submits. */
    private void sendCodeAndSubmit(Activity activity, String phone) {
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(phone);
        // The code is read back from the server. Waiting until the server holds one avoids typing
        // null.
        click(activity.findViewById(R.id.tv_send));
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.edt_code)).setText(server.smsCode(phone));
        click(activity.findViewById(R.id.tv_login_submit));
    }

    /** Saves the profile the first login opens; the login screens wait for the user this logs in. */
    private void saveProfile(Intent intent) {
        // Robolectric does not launch started activities, so the captured intent is started here
        // and saved with a nickname.
        UserInfoActivity profile = start(UserInfoActivity.class, intent);
        ((EditText) profile.findViewById(R.id.tv_nickname)).setText("邻居");
        click(profile.findViewById(R.id.tv_title_save));
        waitFor(profile::isFinishing);
    }

    @Test
    public void firstPhoneLoginGoesOnToTheProfileAndLogsIn() {
        start(HomeActivity.class);
        LoginActivity login = start(LoginActivity.class);
        // iv_check is the agreement box. Without it, submit and WeChat login are both refused, as
        // refusesAnIncompleteForm shows.
        click(login.findViewById(R.id.iv_check));
        sendCodeAndSubmit(login, "13810100011");
        // A new phone has no profile yet, so login opens UserInfoActivity and stays open until
        // that profile is saved.
        saveProfile(waitForStarted(login, UserInfoActivity.class));
        waitFor(login::isFinishing);
        assertTrue(BaseApplication.newIns.isLogin);
        waitFor(() -> EventBus.getDefault().getStickyEvent(UserInfoEventBus.class) != null);
        UserInfoEventBus user = EventBus.getDefault().getStickyEvent(UserInfoEventBus.class);
        assertEquals(SPUtil.getString(context, "userId", ""), user.getMyUserBean().getUserId());
        assertEquals("13810100011", SPUtil.getString(context, "phone", ""));
    }

    @Test
    public void returningPhoneLoginClosesAtOnceAndKeepsTheProfile() throws Exception {
        // The account and its profile are created on the server first. Clearing the preferences
        // and isLogin then makes the app look logged out while the server keeps everything.
        String userId = loginAs("13810100012");
        String avatar = server.baseUrl() + "/seed/banner1.png";
        setProfile(userId, "nickName", "老住户", "avatar", avatar, "sex", "0");
        SPUtil.clear(context);
        BaseApplication.newIns.isLogin = false;
        start(HomeActivity.class);
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.iv_check));
        sendCodeAndSubmit(login, "13810100012");
        waitFor(login::isFinishing);
        // Nothing further is started, so a returning user is not sent to the profile screen.
        assertNull(nextStarted(login));
        assertTrue(BaseApplication.newIns.isLogin);
        assertEquals(userId, SPUtil.getString(context, "userId", ""));
        assertEquals("phone", SPUtil.getString(context, "userType", ""));
        waitFor(() -> EventBus.getDefault().getStickyEvent(UserInfoEventBus.class) != null);

        UserInfoActivity profile = start(UserInfoActivity.class);
        assertEquals("老住户", text(profile, R.id.tv_nickname));
        // Sex "0" is shown as 男.
        assertEquals("男", text(profile, R.id.tv_sex_v));
        ((EditText) profile.findViewById(R.id.tv_nickname)).setText("新住户");
        click(profile.findViewById(R.id.tv_title_save));
        waitFor(profile::isFinishing);
        // Saving only a new nickname must leave the avatar and sex set earlier unchanged on the
        // server. The record is read under the store's lock.
        synchronized (server.store) {
            JsonObject user = server.store.users.get(userId);
            assertEquals("新住户", user.get("nickName").getAsString());
            assertEquals(avatar, user.get("avatar").getAsString());
            assertEquals("0", user.get("sex").getAsString());
        }
    }

    @Test
    public void refusesAnIncompleteForm() {
        LoginActivity login = start(LoginActivity.class);
        // Each step fills one gap: first the phone, then the code, then the agreement for both
        // submit and WeChat, and finally a code the server never sent. Each toast therefore names
        // the first thing still wrong.
        click(login.findViewById(R.id.tv_send));
        assertToast("请填写手机号");
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13810100013");
        click(login.findViewById(R.id.tv_login_submit));
        assertToast("请填写验证码");
        ((EditText) login.findViewById(R.id.edt_code)).setText("123456");
        click(login.findViewById(R.id.tv_login_submit));
        assertToast("请同意相关协议");
        click(login.findViewById(R.id.iv_wx_login));
        assertToast("请同意相关协议");
        click(login.findViewById(R.id.iv_check));
        click(login.findViewById(R.id.tv_login_submit));
        assertToast("验证码错误");
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.newIns.isLogin);
    }

    @Test
    public void weChatLoginBindsAPhoneWhenTheAccountHasNoneAndLaterGoesStraightIn() {
        // A fresh WeChat user id from nanoTime means the server has no account for it, so the
        // first WeChat login must bind a phone.
        System.setProperty("community.wechat.user", "wx" + System.nanoTime());
        start(HomeActivity.class);
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.iv_check));
        click(login.findViewById(R.id.iv_wx_login));
        // WXEntryActivity is started from the captured intent so that the WeChat callback runs.
        start(WXEntryActivity.class, waitForStarted(login, WXEntryActivity.class));
        Intent bindIntent = waitForStarted(login, WXLoginBindActivity.class);
        String unionId = bindIntent.getStringExtra("unionId");
        assertEquals("wechat", SPUtil.getString(context, "userType", ""));
        WXLoginBindActivity bind = start(WXLoginBindActivity.class, bindIntent);
        sendCodeAndSubmit(bind, "13810100014");
        saveProfile(waitForStarted(bind, UserInfoActivity.class));
        waitFor(() -> bind.isFinishing() && login.isFinishing());
        assertTrue(BaseApplication.newIns.isLogin);
        synchronized (server.store) {
            assertEquals(unionId, server.store.users.get(SPUtil.getString(context, "userId", "")).get("unionId").getAsString());
            assertEquals("13810100014", server.store.users.get(SPUtil.getString(context, "userId", "")).get("phone").getAsString());
        }
        // The second login reuses the same property, so the server finds the bound account and the
        // login screen finishes without a bind step.
        BaseApplication.newIns.isLogin = false;
        LoginActivity again = start(LoginActivity.class);
        click(again.findViewById(R.id.iv_check));
        click(again.findViewById(R.id.iv_wx_login));
        start(WXEntryActivity.class, waitForStarted(again, WXEntryActivity.class));
        waitFor(again::isFinishing);
        assertTrue(BaseApplication.newIns.isLogin);
    }
}
