/*
 * Turns each product or video request into one HTTP call through HttpUtils and reports the outcome
 * to an OnCallBackListener. Every method builds fresh OkGo headers with header_device set to app,
 * adds the stored token as Authorization when one exists, and sometimes adds a she_qu header
 * hashed by HttpValueUtils.getCookieMD5. The reply body is parsed as JSON: code 200 is converted
 * by Gson into a bean and passed to listener.success, and any other code passes msg to
 * listener.failed. A reply that fails JSON parsing, or lacks code or msg, is only printed, so
 * listener.success and listener.failed are not called from onSuccess. No state is kept between
 * calls, so requests may be issued in any order.
 */
package com.company.community.mvp.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.company.community.bean.CollectVideoBean;
import com.company.community.bean.MyVideoBean;
import com.company.community.bean.VideoBean;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.bean.product.ProductDetailsBean;
import com.company.community.http.HttpDataCallBack;
import com.company.community.http.HttpUtils;
import com.company.community.mvp.base.OnCallBackListener;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.SPUtil;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import okhttp3.FormBody;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBiz implements IProductBiz {
    /**
     * Builds the same request as getGoodsList, but adds a she_qu header and sends it through
     * HttpUtils.getGoodsListUnLogin.
     */
    @Override
    public void getGoodsListUnLogin(final Context context, String longitude,
                                    String latitude,
                                    String communityCode,
                                    String type,
                                    String content,
                                    int page,
                                    final OnCallBackListener listener) {
        JSONObject requestJson = new JSONObject();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        // The hash input is plain concatenation with no separator. Longitude "120" and latitude
        // "30" give "12030", so "1.2" plus "34" and "1.23" plus "4" hash the same. A null
        // coordinate becomes the text "null".
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, longitude + latitude));
        // The token comes from SPUtil under the key token, defaulting to an empty string.
        // Authorization is added only when the token is non-empty, so this call also sends the
        // token if one is stored.
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // org.json's put removes the key when the value is null, so a null field is left out of
        // the body rather than sent as null.
        try {
            requestJson.put("longitude", longitude);
            requestJson.put("latitude", latitude);
            requestJson.put("communityCode", communityCode);
            requestJson.put("type", type);
            requestJson.put("content", content);
            requestJson.put("updateIp", HttpValueUtils.getHttpIP(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent with the media type application/json, and page goes to HttpUtils as a
        // separate argument. The key given to HttpDataCallBack matches the key used in onSuccess.
        HttpUtils.getGoodsListUnLogin("ProductBiz", httpHeaders, FormBody.create(MediaType.parse("application/json"), requestJson.toString()), page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A body that is not a JSON object throws JSONException and falls to the catch
                    // below, so no listener call is made from onSuccess.
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    // getInt throws when code is missing or is not a number, which takes the same
                    // catch path as unparseable JSON.
                    if (json.getInt("code") == 200) {
                        // Gson reads the whole envelope, including code and msg, into
                        // ProductDataBean by re-serialising the parsed object. The data object is
                        // not extracted first.
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        // getString throws when msg is absent, so a non-200 reply without msg
                        // reaches the catch and reports nothing.
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same body and reply handling as getGoodsListUnLogin, but sends no she_qu header and uses
     * HttpUtils.getGoodsList. Both report under the key getGoodsList.
     */
    @Override
    public void getGoodsList(final Context context, String longitude,
                             String latitude,
                             String communityCode,
                             String type,
                             String content,
                             int page,
                             final OnCallBackListener listener) {
        JSONObject requestJson = new JSONObject();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        try {
            requestJson.put("longitude", longitude);
            requestJson.put("latitude", latitude);
            requestJson.put("communityCode", communityCode);
            requestJson.put("type", type);
            requestJson.put("content", content);
            requestJson.put("updateIp", HttpValueUtils.getHttpIP(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.getGoodsList("ProductBiz", httpHeaders, FormBody.create(MediaType.parse("application/json"), requestJson.toString()), page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The she_qu header here is hashed from goodsId alone, and a null goodsId becomes "null"
     * before hashing. Success and failure use the key getGoodsDetails, the same key as
     * getGoodsDetails.
     */
    @Override
    public void getGoodsDetailsUnLogin(final Context context, String goodsId,
                                       final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, goodsId));

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        // goodsId is the only request argument; no body is built for this call.
        HttpUtils.getGoodsDetailsUnLogin("ProductBiz", httpHeaders, goodsId, new HttpDataCallBack(context, listener, "getGoodsDetails") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品内容", json.toString());
                    if (json.getInt("code") == 200) {
                        // The whole reply, envelope included, is mapped to ProductDetailsBean.
                        ProductDetailsBean bean = new Gson().fromJson(json.toString(), ProductDetailsBean.class);
                        listener.success("getGoodsDetails", bean);
                    } else {
                        listener.failed("getGoodsDetails", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Matches getGoodsDetailsUnLogin except that it sends no she_qu header and calls
     * HttpUtils.getGoodsDetails.
     */
    @Override
    public void getGoodsDetails(final Context context, String goodsId,
                                final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.getGoodsDetails("ProductBiz", httpHeaders, goodsId, new HttpDataCallBack(context, listener, "getGoodsDetails") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品内容", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDetailsBean bean = new Gson().fromJson(json.toString(), ProductDetailsBean.class);
                        listener.success("getGoodsDetails", bean);
                    } else {
                        listener.failed("getGoodsDetails", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends only page, with no body or she_qu header. Like lifeServicesPage, houseLeasePage,
     * collectDynamicPage and goodsPage, it reports a ProductDataBean under the key getGoodsList. A
     * listener shared by these calls therefore cannot tell their results apart by key.
     */
    @Override
    public void oldGoodsPage(final Context context, int page, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        // The HttpDataCallBack key is getGoodsList, not the method name, to match the key passed
        // to the listener below.
        HttpUtils.oldGoodsPage("ProductBiz", httpHeaders, page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as oldGoodsPage, but it calls HttpUtils.lifeServicesPage. The result keeps the key
     * getGoodsList and the type ProductDataBean.
     */
    @Override
    public void lifeServicesPage(final Context context, int page, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.lifeServicesPage("ProductBiz", httpHeaders, page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as oldGoodsPage through HttpUtils.houseLeasePage, reported under getGoodsList.
     */
    @Override
    public void houseLeasePage(final Context context, int page, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.houseLeasePage("ProductBiz", httpHeaders, page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as oldGoodsPage through HttpUtils.collectDynamicPage. The reply is still parsed as
     * ProductDataBean under the key getGoodsList.
     */
    @Override
    public void collectDynamicPage(final Context context, int page, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.collectDynamicPage("ProductBiz", httpHeaders, page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as oldGoodsPage through HttpUtils.goodsPage, reported under getGoodsList.
     */
    @Override
    public void goodsPage(final Context context, int page, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");

        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.goodsPage("ProductBiz", httpHeaders, page, new HttpDataCallBack(context, listener, "getGoodsList") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取商品列表", json.toString());
                    if (json.getInt("code") == 200) {
                        ProductDataBean bean = new Gson().fromJson(json.toString(), ProductDataBean.class);
                        listener.success("getGoodsList", bean);
                    } else {
                        listener.failed("getGoodsList", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the request tag VideoBiz, not ProductBiz, like every video method here. userId, pageNum
     * and pageSize go to HttpUtils unchanged, with no she_qu header.
     */
    @Override
    public void myVideo(final Context context, final String userId, final int pageNum, final String pageSize, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        HttpUtils.myVideo("VideoBiz", httpHeaders, userId, pageNum, pageSize, new HttpDataCallBack(context, listener, "myVideo") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("获取我的视频", json.toString());
                    if (json.getInt("code") == 200) {
                        // The full reply is mapped to MyVideoBean and reported under myVideo.
                        // Failures also use the key myVideo.
                        MyVideoBean bean = new Gson().fromJson(json.toString(), MyVideoBean.class);
                        listener.success("myVideo", bean);
                    } else {
                        listener.failed("myVideo", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRecommendVideo(final Context context, String appId, String userId, String content, String latitude, String longitude, String pageNum, String pageSize, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        // The she_qu input is longitude, then latitude, then appId and userId when each is
        // non-empty. For example, longitude "120", latitude "30", an empty appId and userId "7"
        // give "120307". TextUtils.isEmpty treats null as empty, so a null appId or userId adds
        // nothing. A null longitude or latitude adds the text "null". content, pageNum and
        // pageSize never affect the value.
        String cookie = longitude + latitude;
        if (!TextUtils.isEmpty(appId)) {
            cookie = cookie + appId;
        }
        if (!TextUtils.isEmpty(userId)) {
            cookie = cookie + userId;
        }
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, cookie));
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        // HttpDataCallBack gets an empty key here, unlike the goods methods.
        HttpUtils.getRecommendVideo("VideoBiz", httpHeaders, appId, userId, content, latitude, longitude, pageNum, pageSize, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("显示视频", json.toString());
                    if (json.getInt("code") == 200) {
                        VideoBean bean = new Gson().fromJson(json.toString(), VideoBean.class);
                        // Success is keyed getRecommendVideo while failure below uses an empty
                        // key, so a listener must match a failed recommendation by the empty
                        // string.
                        listener.success("getRecommendVideo", bean);
                    } else {
                        listener.failed("", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends no she_qu header, unlike getRecommendVideo, even though it passes coordinates too.
     */
    @Override
    public void getFollowVideo(final Context context, String content, String latitude, String longitude, String pageNum, String pageSize, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        // HttpUtils takes content after the coordinates, so the order differs from this method's
        // parameters. Because of "" + pageNum, a null pageNum becomes the text "null".
        HttpUtils.getFollowVideo("VideoBiz", httpHeaders, latitude, longitude, content, "" + pageNum, pageSize, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("显示关注视频", json.toString());
                    if (json.getInt("code") == 200) {
                        VideoBean bean = new Gson().fromJson(json.toString(), VideoBean.class);
                        // The reply shape matches getRecommendVideo, so it is also parsed as
                        // VideoBean. Only the success key differs. Failure again uses an empty
                        // key.
                        listener.success("getFollowVideo", bean);
                    } else {
                        listener.failed("", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends only videoId, with no body and no she_qu header.
     */
    @Override
    public void removeVideo(final Context context, String videoId, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        HttpUtils.removeVideo("VideoBiz", httpHeaders, videoId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("删除发布的视频", json.toString());
                    if (json.getInt("code") == 200) {
                        // Success passes a null bean, so a listener handling removeVideo must not
                        // read the bean. The key alone signals that removal succeeded.
                        listener.success("removeVideo", null);
                    } else {
                        listener.failed("", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes content and paging as strings and sends no she_qu header.
     */
    @Override
    public void favoriteVideo(Context context, String content, String pageNum, String pageSize, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        HttpUtils.favoriteVideo("VideoBiz", httpHeaders, content, pageNum, pageSize, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("我收藏的视频", json.toString());
                    if (json.getInt("code") == 200) {
                        // The reply is mapped to CollectVideoBean, not VideoBean, and reported
                        // under favoriteVideo.
                        CollectVideoBean bean = new Gson().fromJson(json.toString(), CollectVideoBean.class);
                        listener.success("favoriteVideo", bean);
                    } else {
                        listener.failed("", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void videoInfo(Context context, String videoId, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        // Like the goods details UnLogin call, she_qu is hashed from the id alone; a null videoId
        // becomes "null".
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, videoId));
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        HttpUtils.videoInfo("VideoBiz", httpHeaders, videoId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    Log.e("视频信息", json.toString());
                    if (json.getInt("code") == 200) {
                        // Only the data object is converted, unlike every other method here, which
                        // maps the whole envelope. getJSONObject throws if data is missing or is
                        // not an object, and the catch then prints it without calling the
                        // listener.
                        VideoBean.DataBean bean = new Gson().fromJson(json.getJSONObject("data").toString(), VideoBean.DataBean.class);
                        listener.success("videoInfo", bean);
                    } else {
                        listener.failed("", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
