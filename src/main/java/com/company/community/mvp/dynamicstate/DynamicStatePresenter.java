/*
 * Sits between a view and DynamicStateBiz: each public method forwards its arguments to the
 * matching business call and supplies a listener that relays success to the view's success and
 * failure to its error. Tags and payloads pass through untouched, so the view learns which request
 * answered from the tag string the business layer chose, such as hotDynamic or dynamicInfo. No
 * request state is kept between calls; the only state is the view and the business object fixed at
 * construction.
 */
package com.company.community.mvp.dynamicstate;

import android.content.Context;

import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

import org.json.JSONObject;

public class DynamicStatePresenter {

    /**
     * Receives every success and error from all nine requests this presenter can start.
     */
    private IDynamicStateView iDynamicStateView;

    /**
     * Declared as the interface but always created as DynamicStateBiz in the constructor, so no
     * other implementation can be supplied from outside.
     */
    private IDynamicStateBiz iDynamicStateBiz;

    public DynamicStatePresenter(IDynamicStateView dynamicStateView){
        this.iDynamicStateView=dynamicStateView;
        iDynamicStateBiz=new DynamicStateBiz();
    }

    /**
     * The request sends communityCode under the key content.
     */
    public void hotDynamic(Context context,String communityCode,String lat,String lng,String page,String pageSize){
        // A fresh anonymous listener is made per call, so overlapping requests each report
        // independently to the same view.
        iDynamicStateBiz.hotDynamic(context,communityCode,lat,lng,page,pageSize, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                // For this request the view gets the hotDynamic tag with a null message, while the
                // other requests fail with an empty tag and the server's msg.
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    public void dynamicNotice(Context context){
        iDynamicStateBiz.dynamicNotice(context, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    public void carouselFigure(Context context,String communityCode){
        iDynamicStateBiz.carouselFigure(context, communityCode, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                // Successful carousel replies arrive tagged dynamicNotice, the same tag as
                // dynamicNotice's own.
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }


    public void dynamicPage(Context context,String content, String latitude, String longitude,String communityCode, String page,String pageSize){
        iDynamicStateBiz.dynamicPage(context, content, latitude, longitude,communityCode, page, pageSize,new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    /**
     * object is passed through as is and becomes the whole request body for publishing.
     */
    public void dynamic(Context context,JSONObject object){
        iDynamicStateBiz.dynamic(context, object, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                // For publish, update and remove, bean is null on success; only the tag shows
                // which action finished.
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    public void updateDynamic(Context context,JSONObject object){
        iDynamicStateBiz.updateDynamic(context, object, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    public void removeDynamic(Context context,String id){
        iDynamicStateBiz.removeDynamic(context, id, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    public void favoriteDynamic(Context context,String content, String latitude, String longitude,String communityCode, String page,String pageSize) {
        iDynamicStateBiz.favoriteDynamic(context, content, latitude, longitude, communityCode, page, pageSize, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }

    /**
     * On success the bean is a single DynamicStateBean.RowsDTO rather than a whole list bean.
     */
    public void dynamicInfo(Context context,String dynamicId){
        iDynamicStateBiz.dynamicInfo(context, dynamicId, new OnCallBackListener() {
            @Override
            public void success(String tag, BaseData bean) {
                iDynamicStateView.success(tag,bean);
            }

            @Override
            public void failed(String tag, String msg) {
                iDynamicStateView.error(tag,msg);
            }
        });
    }
}
