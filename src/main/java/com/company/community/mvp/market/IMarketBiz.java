/*
 * Declares the market operations a presenter can request: loading the second-hand, life-service,
 * rental and recommended-goods lists, listing the user's own posts, publishing or editing a
 * listing from a JSON object, reading one goods item, and putting an item on or off sale or
 * deleting it by id. Each method takes a Context and reports its outcome only through the supplied
 * OnCallBackListener, never through a return value.
 */
package com.company.community.mvp.market;

import android.content.Context;

import com.company.community.mvp.base.OnCallBackListener;

import org.json.JSONObject;

public interface IMarketBiz {
    void oldPage(Context context, OnCallBackListener listener);//显示推荐二手列表

    void servicesPage(Context context, OnCallBackListener listener);//显示生活服务

    void leasePage(Context context, OnCallBackListener listener);//显示房屋出租

    void recommendPage(Context context, OnCallBackListener listener);//显示推荐好物列表

    /**
     * content and schoolCode are forwarded without any checks.
     */
    void myRecommendPage(Context context, String content, String schoolCode, OnCallBackListener listener);//我发布的好物

    void goodSoldUp(Context context, String goodsId, OnCallBackListener listener);//我发布的二手/好物 上架

    void goodsSold(Context context, String goodsId, OnCallBackListener listener);//我发布的二手/好物 下架

    void removeGoods(Context context, String goodsId, OnCallBackListener listener);//删除发布的商品

    /**
     * params is the whole request payload; the implementation sends its toString() form as the
     * JSON body, so its keys must already be in the form the server reads.
     */
    void goodsOld(Context context, JSONObject params, OnCallBackListener listener);//发布二手好物

    void houseLease(Context context, JSONObject params, OnCallBackListener listener);//发布房屋直租

    void lifeServices(Context context, JSONObject params, OnCallBackListener listener);//发布生活服务

    void recommend(Context context, JSONObject params, OnCallBackListener listener);//发布好物

    void myOldPage(Context context, String page, String pageSize, OnCallBackListener listener);//我发布的二手商品

    void goodsInfo(Context context, String id, OnCallBackListener listener);//商品信息

    void goodsEdit(Context context, JSONObject params, OnCallBackListener listener);//编辑商品
}
