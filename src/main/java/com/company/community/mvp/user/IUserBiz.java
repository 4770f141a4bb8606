/*
 * Declares the user-related network operations. Each one takes an Android Context and reports its
 * outcome asynchronously through the given OnCallBackListener instead of returning a value.
 * UserBiz tags each result with a method name, so one listener can serve several requests.
 */
package com.company.community.mvp.user;

import android.content.Context;

import com.company.community.mvp.base.OnCallBackListener;

public interface IUserBiz {

    void getAccessKey(Context context, OnCallBackListener listener);

    void imUserSig(Context context, String userId, OnCallBackListener listener);

    void getCity(Context context, String name, OnCallBackListener listener);

    void userInfo(Context context, String userId, OnCallBackListener listener);

    /**
     * Every profile field is a separate String, so callers must follow the declared argument order
     * exactly; adjacent code and name pairs are easy to swap by mistake.
     */
    void putUserInfo(Context context, String userName, String nickname, String communityCode, String avatar, String sex, String userId, String phone, String receiveFlag, String communityName, String provinceCode, String provinceName, String cityCode, String cityName, String areaCode, String areaName, String longitude, String latitude, String address, OnCallBackListener listener);

    void myDynamicPage(Context context, int page, String userId, OnCallBackListener listener);

    void followPage(Context context, OnCallBackListener listener);

    void fansPage(Context context, String name, OnCallBackListener listener);

    void starPage(Context context, String name, String targetId, String pageNum, String pageSize, OnCallBackListener listener);

    void login(Context context, String username, String code, String unionId, String userType, OnCallBackListener listener);

    void send(Context context, String phone, OnCallBackListener listener);

    void wxUserInfo(Context context, String access_token, String openid,OnCallBackListener listener);

    /**
     * Takes the app id, the secret and the authorization code that are exchanged for an access
     * token.
     */
    void wxAccessToken(Context context, String APP_ID, String SECRET, String code,OnCallBackListener listener);

    void userPage(Context context, String name, OnCallBackListener listener);

}
