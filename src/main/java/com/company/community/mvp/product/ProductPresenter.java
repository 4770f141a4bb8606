package com.company.community.mvp.product;

import android.content.Context;
import android.os.Handler;

import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

public class ProductPresenter {

    private IProductView iProductView;
    private IProductBiz iProductBiz;
    private Handler mHandler = new Handler();

    public ProductPresenter(IProductView iProductView) {
        this.iProductView = iProductView;
        iProductBiz = new ProductBiz();
    }

    public void getGoodsListUnLogin(Context context, String positionId, String goodsType, String keyword, String distance, String price, int page) {
        iProductBiz.getGoodsListUnLogin(context, positionId, goodsType, keyword, distance, price, page, new OnCallBackListener() {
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

    public void getGoodsList(Context context, String positionId, String goodsType, String keyword, String distance, String price, int page) {
        iProductBiz.getGoodsList(context, positionId, goodsType, keyword, distance, price, page, new OnCallBackListener() {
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

    public void myVideo(Context context, String page, int communityCode, String userId) {
        iProductBiz.myVideo(context, page, communityCode, userId, new OnCallBackListener() {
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

    // The last argument is always "20"; max_freq is not forwarded.
    public void getRecommendVideo(Context context, String page, String communityCode, String userId, String type, String searchId, String min_freq, String max_freq) {
        iProductBiz.getRecommendVideo(context, page, communityCode, userId, type, searchId, min_freq, "20", new OnCallBackListener() {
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

    public void getFollowVideo(Context context, String page, String communityCode, String userId, String type, String searchId) {
        iProductBiz.getFollowVideo(context, page, communityCode, userId, type, searchId, new OnCallBackListener() {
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

    public void favoriteVideo(Context context, String page, String communityCode, String userId) {
        iProductBiz.favoriteVideo(context, page, communityCode, userId, new OnCallBackListener() {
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
