/*
 * Holds a login result: token, user id, phone, unionId, wechatCode, the last verification code,
 * profile fields and a firstLogin flag. Every field is read-only here.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class LoginBean extends BaseData {
    private String token;
    private String userId;
    private String phone;
    private String unionId;
    private String lastVerificationCode;
    private String wechatCode;
    private String avatar;
    private String nickName;
    private String sex;
    private boolean firstLogin;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getLastVerificationCode() {
        return lastVerificationCode;
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Named getFirstLogin rather than isFirstLogin. It returns the raw boolean, which is false
     * when unset.
     */
    public boolean getFirstLogin() {
        return firstLogin;
    }
}
