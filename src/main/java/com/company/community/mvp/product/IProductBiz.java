/*
 * Declares the asynchronous goods and video requests of this package. Each method takes an Android
 * Context and an OnCallBackListener and returns nothing, so results arrive only through the
 * listener. ProductBiz implements every method by sending one HTTP request and reporting either a
 * parsed bean or the server's message under a string key. In ProductBiz, each UnLogin variant
 * differs from its counterpart by adding a she_qu header and calling a different HttpUtils
 * request.
 */
package com.company.community.mvp.product;

import android.content.Context;

import com.company.community.mvp.base.OnCallBackListener;

public interface IProductBiz {

    /**
     * page is passed beside the search fields rather than inside the JSON body, and ProductBiz
     * derives the she_qu header from longitude followed by latitude.
     */
    void getGoodsListUnLogin(Context context, String longitude,
                             String latitude,
                             String communityCode,
                             String type,
                             String content,
                             int page,
                             OnCallBackListener listener);

    void getGoodsList(Context context, String longitude,
                      String latitude,
                      String communityCode,
                      String type,
                      String content,
                      int page,
                      OnCallBackListener listener);

    /**
     * Results come back under the key getGoodsDetails, the same key the UnLogin variant uses.
     */
    void getGoodsDetails(Context context, String goodsId,
                         OnCallBackListener listener);

    void getGoodsDetailsUnLogin(Context context, String goodsId,
                                OnCallBackListener listener);

    void oldGoodsPage(Context context, int page,
                      OnCallBackListener listener);


    void lifeServicesPage(Context context, int page,
                          OnCallBackListener listener);


    void houseLeasePage(Context context, int page,
                        OnCallBackListener listener);

    void collectDynamicPage(Context context, int page,
                            OnCallBackListener listener);

    void goodsPage(Context context, int page,
                   OnCallBackListener listener);

    /**
     * Unlike the other video calls, pageNum is an int here while pageSize stays a String.
     */
    void myVideo(Context context, String userId, int pageNum, String pageSize, OnCallBackListener listener);

    /**
     * Every argument is a string, pageNum included. Only longitude, latitude, appId and userId
     * feed the she_qu header.
     */
    void getRecommendVideo(Context context, String appId, String userId, String content, String latitude, String longitude, String pageNum, String pageSize, OnCallBackListener listener);

    void getFollowVideo(Context context, String content, String latitude, String longitude, String pageNum, String pageSize, OnCallBackListener listener);

    void removeVideo(Context context, String videoId, OnCallBackListener listener);

    void favoriteVideo(Context context, String content, String pageNum, String pageSize, OnCallBackListener listener);

    /**
     * The listener receives only the data object of the reply, as a VideoBean.DataBean, not the
     * whole response.
     */
    void videoInfo(Context context, String videoId, OnCallBackListener listener);
}
