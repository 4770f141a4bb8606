/*
 * Passes product, listing and video requests from a screen to the business layer and sends each
 * reply back to that screen. Every public method forwards its arguments to the IProductBiz method
 * of the same name, together with a new anonymous OnCallBackListener. That listener hands a
 * success to IProductView.success and a failure to IProductView.error, keeping the method tag and
 * payload as they are. The presenter builds its own ProductBiz, so the view is the only
 * collaborator supplied from outside. No per-request state is kept here, so overlapping requests
 * are told apart only by the method tag the business layer reports.
 */
package com.company.community.mvp.product;

import android.content.Context;
import android.os.Handler;

import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

public class ProductPresenter {

    /**
     * Receives the outcome of every request made through this presenter, both success and failure.
     */
    private IProductView iProductView;
    /**
     * Does the actual requests; this class only forwards to it and relays the callbacks.
     */
    private IProductBiz iProductBiz;
    private Handler mHandler = new Handler();

    /**
     * Every callback dereferences the view, so a null view here would throw a NullPointerException
     * when the first reply arrives.
     */
    public ProductPresenter(IProductView iProductView) {
        this.iProductView = iProductView;
        // The business implementation is fixed to ProductBiz, so swapping it means changing this
        // constructor.
        iProductBiz = new ProductBiz();
    }

    /**
     * Goods list for a user who is not logged in; location, community code, type, search content
     * and page pass through unchanged.
     */
    public void getGoodsListUnLogin(Context context, String longitude, String latitude, String communityCode, String type, String content, int page) {
        // Each call gets its own listener, so concurrent replies are not mixed up here, though all
        // of them reach the same view.
        iProductBiz.getGoodsListUnLogin(context, longitude, latitude, communityCode, type, content, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                // The hook is called failed on the listener but error on the view; the message is
                // passed on as is.
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Takes the same inputs as the not-logged-in variant; IProductBiz decides which endpoint each
     * one uses.
     */
    public void getGoodsList(Context context, String longitude, String latitude, String communityCode, String type, String content, int page) {
        iProductBiz.getGoodsList(context, longitude, latitude, communityCode, type, content, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Detail of one product by id for a user who is not logged in.
     */
    public void getGoodsDetailsUnLogin(Context context, String productId) {
        iProductBiz.getGoodsDetailsUnLogin(context, productId, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Logged-in counterpart of the detail request; the view gets the reply under whatever method
     * tag the business layer reports.
     */
    public void getGoodsDetails(Context context, String productId) {
        iProductBiz.getGoodsDetails(context, productId, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Paged listing; page is an int that is forwarded without any range check, so validating it is
     * left to the caller or the business layer.
     */
    public void oldGoodsPage(Context context, int page) {
        iProductBiz.oldGoodsPage(context, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Paged listing, forwarded and relayed the same way as oldGoodsPage.
     */
    public void lifeServicesPage(Context context, int page) {
        iProductBiz.lifeServicesPage(context, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Paged listing with the same single page argument as the other page methods.
     */
    public void houseLeasePage(Context context, int page) {
        iProductBiz.houseLeasePage(context, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Paged listing; the reply type is whatever BaseData the business layer builds.
     */
    public void collectDynamicPage(Context context, int page) {
        iProductBiz.collectDynamicPage(context, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Paged goods listing; page goes through unchecked.
     */
    public void goodsPage(Context context, int page) {
        iProductBiz.goodsPage(context, page, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * pageNum is an int while pageSize is a String, matching the business-layer signature; both
     * pass through unchanged.
     */
    public void myVideo(Context context, String userId, int pageNum, String pageSize) {
        iProductBiz.myVideo(context, userId, pageNum, pageSize, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    // The page size sent is always "20"; pageSize is not forwarded.
    public void getRecommendVideo(Context context, String appId, String userId, String content, String latitude, String longitude, String pageNum, String pageSize) {
        iProductBiz.getRecommendVideo(context, appId, userId, content, latitude, longitude, pageNum, "20", new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Unlike getRecommendVideo, this method forwards the caller's pageSize.
     */
    public void getFollowVideo(Context context, String content, String latitude, String longitude, String pageNum, String pageSize) {
        iProductBiz.getFollowVideo(context, content, latitude, longitude, pageNum, pageSize, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Removes a video by id; success is reported through the same view hook as a fetch, carrying
     * whatever BaseData the business layer supplies.
     */
    public void removeVideo(Context context, String videoId) {
        iProductBiz.removeVideo(context, videoId, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * The content filter and the string paging values are forwarded unchanged.
     */
    public void favoriteVideo(Context context, String content, String pageNum, String pageSize) {
        iProductBiz.favoriteVideo(context, content, pageNum, pageSize, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

    /**
     * Detail of a single video by id.
     */
    public void videoInfo(Context context, String videoId) {
        iProductBiz.videoInfo(context, videoId, new OnCallBackListener() {
            @Override
            public void success(String method, BaseData baseData) {
                iProductView.success(method, baseData);
            }

            @Override
            public void failed(String method, String msg) {
                iProductView.error(method, msg);
            }
        });
    }

}
