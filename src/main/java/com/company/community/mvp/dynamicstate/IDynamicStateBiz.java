/*
 * Declares the nine feed operations that DynamicStateBiz implements; each returns nothing and
 * reports its outcome through the OnCallBackListener given as its last argument.
 */
package com.company.community.mvp.dynamicstate;

import android.content.Context;

import com.company.community.mvp.base.OnCallBackListener;

import org.json.JSONObject;

/**
 *@desc :  获取动态相关的接口
 */

public interface IDynamicStateBiz {
     void hotDynamic(Context context, String content, String latitude, String longitude, String page, String pageSize, OnCallBackListener listener);

     void dynamicNotice(Context context, OnCallBackListener listener);

     void carouselFigure(Context context,String communityCode,OnCallBackListener listener);

     void dynamicPage(Context context,String content, String latitude, String longitude,String communityCode, String page,String pageSize, OnCallBackListener listener);

     /**
      * The JSONObject is the complete request payload, and DynamicStateBiz sends it as given.
      */
     void dynamic(Context context, JSONObject object, OnCallBackListener listener);

     void updateDynamic(Context context, JSONObject object, OnCallBackListener listener);

     void removeDynamic(Context context, String id, OnCallBackListener listener);

     void favoriteDynamic(Context context,String content, String latitude, String longitude,String communityCode, String page,String pageSize, OnCallBackListener listener);

     void dynamicInfo(Context context, String dynamicId, OnCallBackListener listener);
}
