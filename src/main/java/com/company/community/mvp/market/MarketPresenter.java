/*
 * Bridges a view and the market business layer: each public method forwards its arguments to the
 * matching MarketBiz call and supplies an anonymous OnCallBackListener that relays the outcome to
 * the view. success becomes IMarketView.success and failed becomes IMarketView.error, with tag and
 * payload passed on unchanged, so the view decides what to do by tag. Results reach the view only
 * when the HTTP reply is handled, and the presenter adds no checks, caching or threading of its
 * own.
 */
package com.company.community.mvp.market;

import android.content.Context;

import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

import org.json.JSONObject;

public class MarketPresenter {
    /**
     * Set once in the constructor and not reassigned; every result and error of every call is
     * delivered to this view.
     */
    private IMarketView iMarketView;

    /**
     * Always a concrete MarketBiz created here, so the presenter talks to the HTTP-backed
     * implementation and cannot be given another one.
     */
    private IMarketBiz iMarketBiz;

    /**
     * view is stored as given; a null view fails only later, when the first callback tries to call
     * it.
     */
    public MarketPresenter(IMarketView view) {
        iMarketView = view;
        iMarketBiz = new MarketBiz();
    }

    public void oldPage(Context context) {
        // The listener passes order, the tag MarketBiz chose, straight through; failures arrive
        // with the empty tag MarketBiz uses for every error, so the view cannot match an error to
        // this call by tag.
        iMarketBiz.oldPage(context, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void servicesPage(Context context) {
        // Same relay as oldPage for the life-services list.
        iMarketBiz.servicesPage(context, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void leasePage(Context context) {
        // Same relay as oldPage for the rental list.
        iMarketBiz.leasePage(context, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void recommendPage(Context context) {
        // Same relay as oldPage for the recommended-goods list.
        iMarketBiz.recommendPage(context, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void goodsOld(Context context, JSONObject params) {
        // params goes through untouched; on success the view gets tag "goodsOld" and null data,
        // after MarketBiz has already shown its toast.
        iMarketBiz.goodsOld(context, params, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void lifeServices(Context context, JSONObject params) {
        // Relays the life-service post; success carries tag "lifeServices" and null data.
        iMarketBiz.lifeServices(context, params, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void houseLease(Context context, JSONObject params) {
        // Relays the rental post; success carries tag "houseLease" and null data.
        iMarketBiz.houseLease(context, params, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void myRecommendPage(Context context, String content, String schoolCode) {
        // content and schoolCode reach MarketBiz as given; success delivers a MarketBean under
        // "myRecommendPage".
        iMarketBiz.myRecommendPage(context, content, schoolCode, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void myOldPage(Context context, String page, String pageSize) {
        iMarketBiz.myOldPage(context, page, pageSize, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void goodsSold(Context context, String goodsId) {
        // Relays the off-sale request; the view gets "goodsSold" with null data on code 200.
        iMarketBiz.goodsSold(context, goodsId, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void goodSoldUp(Context context, String goodsId) {
        // Relays the on-sale request; the view gets "goodSoldUp" with null data on code 200.
        iMarketBiz.goodSoldUp(context, goodsId, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void recommend(Context context, JSONObject params) {
        // Relays the recommended-goods post; success carries tag "recommend" and null data.
        iMarketBiz.recommend(context, params, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void goodsEdit(Context context, JSONObject params) {
        // Relays the edit; success carries tag "goodsEdit" and null data.
        iMarketBiz.goodsEdit(context, params, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void goodsInfo(Context context, String id) {
        // The view receives a MarketBean.RowsDTO as the BaseData under tag "goodsInfo", not a full
        // MarketBean, so a view must cast by tag.
        iMarketBiz.goodsInfo(context, id, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }

    public void removeGoods(Context context, String goodsId) {
        // Relays deletion; success carries tag "removeGoods" and null data, and no toast is shown
        // on the way.
        iMarketBiz.removeGoods(context, goodsId, new OnCallBackListener() {
            @Override
            public void success(String order, BaseData object) {
                iMarketView.success(order, object);
            }

            @Override
            public void failed(String order, String errorMsg) {
                iMarketView.error(order, errorMsg);
            }
        });
    }
}
