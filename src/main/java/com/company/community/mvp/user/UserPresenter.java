/*
 * Bridges user-related screens to the biz layer: each public method hands its arguments, unchanged
 * and in the same order, to the matching IUserBiz call along with an anonymous OnCallBackListener.
 * That listener relays a success to iUserView.success and a failure to iUserView.error, passing
 * the tag through untouched. A view that starts several requests can therefore tell their replies
 * apart only by tag. The presenter keeps no request state of its own; the view and the UserBiz
 * instance are fixed at construction and shared by every call.
 */
package com.company.community.mvp.user;

import android.content.Context;

import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

public class UserPresenter {
    /**
     * Receives every result; activities pass themselves here, so replies land in the same
     * success/error pair they also use for other presenters.
     */
    private IUserView iUserView;
    /**
     * Built in the constructor rather than passed in, so each presenter owns its own UserBiz.
     */
    private IUserBiz iUserBiz;

    /**
     * The view must be non-null before any request completes, since every callback dereferences it
     * without a check.
     */
    public UserPresenter(IUserView iUserView) {
        this.iUserView = iUserView;
        iUserBiz = new UserBiz();
    }

    public void getAccessKey(Context context){
        iUserBiz.getAccessKey(context, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                // Forwarded without inspecting data; the receiving view casts it to the bean type
                // it expects for this tag.
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                // The error string is passed on as received; the views shown skip their toast when
                // it is empty.
                iUserView.error(tag, error);
            }
        });
    }

    public void imUserSig(Context context,String userId){
        iUserBiz.imUserSig(context,userId, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    public void getCity(Context context,String cityName){
        iUserBiz.getCity(context,cityName, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    public void userInfo(Context context,String userId){
        iUserBiz.userInfo(context,userId, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * All eighteen profile fields are Strings and are forwarded by position, so reordering either
     * this list or the IUserBiz parameters would swap values without a compile error.
     */
    public void putUserInfo(Context context,String userName,String nickname,String communityCode,String avatar,String sex,String userId,
                            String phone,String receiveFlag,String communityName,String provinceCode,String provinceName,String cityCode,String cityName,String areaCode,
                            String areaName,String longitude,String latitude,String address){
        iUserBiz.putUserInfo(context,userName,nickname,communityCode,avatar,sex,userId,phone
                ,receiveFlag,communityName,provinceCode,provinceName,cityCode,cityName,areaCode,areaName
                ,longitude,latitude,address, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * Takes the page number as an int, while starPage takes its paging values as Strings; each is
     * handed to the biz layer in the type it arrives in.
     */
    public void myDynamicPage(Context context,int page,String userId){
        iUserBiz.myDynamicPage(context,page,userId, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * Unlike myDynamicPage, this takes no user id, so the biz layer decides whose
     * follow list is fetched.
     */
    public void followPage(Context context){
        iUserBiz.followPage(context, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * The name is forwarded as given; FansActivity passes an empty string here.
     */
    public void fansPage(Context context,String name){
        iUserBiz.fansPage(context,name, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * Paging values arrive as Strings and are neither parsed nor checked here, so malformed
     * numbers reach the biz layer unchanged.
     */
    public void starPage(Context context,String name,String targetId,String pageNum,String pageSize){
        iUserBiz.starPage(context,name,targetId,pageNum,pageSize, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * The login reply reaches the view through success with whatever tag the biz layer assigns;
     * nothing from it is stored here.
     */
    public void login(Context context,String username,String code,String unionId,String userType){
        iUserBiz.login(context,username,code,unionId,userType, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    public void send(Context context,String phone){
        iUserBiz.send(context,phone, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    public void wxUserInfo(Context context,String accessToken,String openId){
        iUserBiz.wxUserInfo(context,accessToken,openId, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * The app id, secret and code come from the caller and are forwarded verbatim; wxUserInfo
     * separately takes an access token and an openId, both supplied by its caller.
     */
    public void wxAccessToken(Context context,String appId,String secret,String code){
        iUserBiz.wxAccessToken(context,appId,secret,code, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

    /**
     * Same relay as fansPage, with the name forwarded to a different biz call.
     */
    public void userPage(Context context,String name){
        iUserBiz.userPage(context,name,new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData data) {
                iUserView.success(tag,data);
            }

            @Override
            public void failed(String tag, String error) {
                iUserView.error(tag, error);
            }
        });
    }

}
