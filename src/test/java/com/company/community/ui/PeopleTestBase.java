package com.company.community.ui;

import com.company.community.AppTest;
import com.company.community.utils.SPUtil;
import com.tencent.imsdk.v2.V2TIMManager;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Other users with a profile, made through the server's API, for the people and chat tests. */
public abstract class PeopleTestBase extends AppTest {
    private static int lastPhone;
    private final Map<String, String> phones = new HashMap<>();

    /** A new user with this nickname, sex ("0" male, "1" female) and a community and sign made from the nickname; returns the id. */
    protected String register(String nickName, String sex) throws Exception {
        String phone = String.format("1361040%04d", ++lastPhone);
        String userId = serverLogin(phone);
        phones.put(userId, phone);
        setProfile(userId, "nickName", nickName, "sex", sex, "communityName", nickName + "的小区", "signInfo", "我是" + nickName);
        V2TIMManager.setUserProfile(userId, nickName, "");
        return userId;
    }

    /** A new user the app is logged in as. */
    protected String me(String nickName, String sex) throws Exception {
        String userId = register(nickName, sex);
        loginAs(phones.get(userId));
        return userId;
    }

    /** The server forgets the app's session. */
    protected void expireSession() {
        synchronized (server.store) {
            server.store.tokens.remove(SPUtil.getString(RuntimeEnvironment.getApplication(), "token", ""));
        }
    }
}
