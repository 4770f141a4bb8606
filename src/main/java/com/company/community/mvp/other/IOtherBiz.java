/*
 * Declares the asynchronous requests the presenter layer can start, from following, favoriting and
 * liking to comments, school search, reports, shares, notices, uploads and session calls. Every
 * method takes an Android Context first and an OnCallBackListener last, and returns void, so
 * results come back only through that listener. OtherPresenter creates an OtherBiz as its
 * implementation and wraps each listener so that success and failure reach the view.
 */
package com.company.community.mvp.other;

import android.content.Context;

import com.company.community.bean.ChatUserInfoBean;
import com.company.community.bean.FileUploadBean;
import com.company.community.mvp.base.OnCallBackListener;

import java.util.List;

import org.json.JSONObject;

public interface IOtherBiz {

    void followCancel(Context mContext, String targetUserId, OnCallBackListener callBackListener);

    void follow(Context mContext, String targetUserId, OnCallBackListener callBackListener);

    void favoriteCancel(Context mContext, String targetId, String targetUserId, OnCallBackListener callBackListener);

    void favorite(Context mContext, String targetId, String targetType, String targetUserId, OnCallBackListener callBackListener);

    /**
     * typeName is chosen by the caller: OtherPresenter passes "starCancel" or "starDSCancel" here
     * for the same cancel operation.
     */
    void starCancel(Context mContext, String targetId, String targetUserId, String typeName, OnCallBackListener callBackListener);

    /**
     * Same pattern as starCancel: OtherPresenter passes "star" or "starDS" as typeName, while type
     * carries the kind of subject being liked.
     */
    void star(Context mContext, String targetId, String type, String targetUserId, String typeName, OnCallBackListener callBackListener);

    /**
     * The whole request body arrives as one prebuilt org.json JSONObject rather than as separate
     * fields.
     */
    void upVideo(Context mContext, JSONObject param, OnCallBackListener callBackListener);

    void upgrade(Context mContext, OnCallBackListener callBackListener);

    void browse(Context mContext, String targetId, String targetType, String targetUserId, String userId, OnCallBackListener callBackListener);

    void commentSend(Context mContext, String content, String type, String parentId, String targetId, String userId, String targetUserId, String commentParentId, String updateIp, OnCallBackListener callBackListener);

    /**
     * Paging values are strings here, unlike school and noticeList, which take pageNum as an int.
     */
    void commentPage(Context mContext, String targetId, String type, String parentId, String pageNum, String pageSize, OnCallBackListener callBackListener);

    void commentTotal(Context mContext, String dsId, OnCallBackListener callBackListener);

    void school(Context mContext, String latitude, String longitude, String name, int pageNum, String pageSize, OnCallBackListener callBackListener);

    void active(Context mContext, OnCallBackListener callBackListener);

    void privacy(Context mContext, OnCallBackListener callBackListener);

    void accusation(Context mContext, String content, String targetCode, String targetId, String targetType, String targetUserId, String type, OnCallBackListener callBackListener);

    void logout(Context mContext, OnCallBackListener callBackListener);

    void userPrivacy(Context mContext, OnCallBackListener callBackListener);

    void userServe(Context mContext, OnCallBackListener callBackListener);

    void getChatUserInfo(Context mContext, List<String> ids, List<ChatUserInfoBean.DataBean> imUserInfo, OnCallBackListener callBackListener);

    void userShare(Context mContext, String targetId, String targetType, int shareType, OnCallBackListener callBackListener);

    void noticeList(Context mContext, int pageNum, OnCallBackListener callBackListener);

    void upload(Context mContext, List<FileUploadBean> fileUploadBeans, String type, OnCallBackListener callBackListener);

    void refreshToken(Context mContext, OnCallBackListener callBackListener);
}
