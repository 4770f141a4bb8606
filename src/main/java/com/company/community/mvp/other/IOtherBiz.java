package com.company.community.mvp.other;

import android.content.Context;

import com.company.community.bean.ChatUserInfoBean;
import com.company.community.bean.FileUploadBean;
import com.company.community.mvp.base.OnCallBackListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Request layer behind OtherPresenter. Each method reports only through the listener it is given.
 * OtherPresenter passes the method name from that listener to the view unchanged, so screens use
 * that name to tell results apart.
 */
public interface IOtherBiz {

    void followCancel(Context mContext, String param, OnCallBackListener callBackListener);

    void follow(Context mContext, String param, OnCallBackListener callBackListener);

    void favoriteCancel(Context mContext, String userId, String dsId, OnCallBackListener callBackListener);

    void favorite(Context mContext, String userId, String dsId, String source, OnCallBackListener callBackListener);

    /**
     * When called from OtherPresenter, typeName is a fixed label ("starCancel" or "starDSCancel")
     * rather than user data. The two calls differ only in that label.
     */
    void starCancel(Context mContext, String userId, String type, String typeName, OnCallBackListener callBackListener);

    /**
     * From OtherPresenter, typeName is likewise a fixed label, either "star" or "starDS".
     */
    void star(Context mContext, String userId, String type, String source, String typeName, OnCallBackListener callBackListener);

    void upVideo(Context mContext, JSONObject param, OnCallBackListener callBackListener);

    void upgrade(Context mContext, OnCallBackListener callBackListener);

    void browse(Context mContext, String userId, String dsId, String source, String typeName, OnCallBackListener callBackListener);

    void commentSend(Context mContext, String userId, String dsId, String source, String content, String replyUserId, String replyCommentId, String replyUserName, String replyContent, OnCallBackListener callBackListener);

    /**
     * pageNum and pageSize are strings here, while school and noticeList take an int page number.
     */
    void commentPage(Context mContext, String userId, String dsId, String source, String pageNum, String pageSize, OnCallBackListener callBackListener);

    void commentTotal(Context mContext, String dsId, OnCallBackListener callBackListener);

    void school(Context mContext, String province, String city, String area, int pageNum, String areaName, OnCallBackListener callBackListener);

    void active(Context mContext, OnCallBackListener callBackListener);

    void privacy(Context mContext, OnCallBackListener callBackListener);

    void accusation(Context mContext, String title, String description, String accusationUrl, String accusationOriginId, String accusationType, String code, OnCallBackListener callBackListener);

    void logout(Context mContext, OnCallBackListener callBackListener);

    void userPrivacy(Context mContext, OnCallBackListener callBackListener);

    void userServe(Context mContext, OnCallBackListener callBackListener);

    /**
     * Takes both the id list and a DataBean list. OtherPresenter hands the caller's list through
     * as the same reference.
     */
    void getChatUserInfo(Context mContext, List<String> ids, List<ChatUserInfoBean.DataBean> imUserInfo, OnCallBackListener callBackListener);

    void userShare(Context mContext, String userId, String otherId, int type, OnCallBackListener callBackListener);

    void noticeList(Context mContext, int pageNum, OnCallBackListener callBackListener);

    void upload(Context mContext, List<FileUploadBean> filePath, String s, OnCallBackListener callBackListener);

    void refreshToken(Context mContext, OnCallBackListener callBackListener);
}
