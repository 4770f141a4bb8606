/*
 * Performs each market request through HttpUtils and turns the server's JSON reply into a callback
 * on the caller's OnCallBackListener. Each method that issues a request follows the same path: it
 * builds headers marking the device as app, adds the stored token as Authorization when one
 * exists, makes the HttpUtils call with an HttpDataCallBack, and in onSuccess parses the body,
 * compares its "code" with 200, then delivers either data or the server's message. List and info
 * calls deserialize the reply with Gson into MarketBean or MarketBean.RowsDTO, while publish,
 * edit, status and delete calls deliver null data. The class has no fields, so no call here
 * depends on an earlier one.
 */
package com.company.community.mvp.market;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.company.community.bean.MarketBean;
import com.company.community.http.HttpDataCallBack;
import com.company.community.http.HttpUtils;
import com.company.community.mvp.base.OnCallBackListener;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketBiz implements IMarketBiz {

    @Override
    public void oldPage(Context context, final OnCallBackListener listener) {
        // Headers are rebuilt on every request, so the Authorization value is whatever token is
        // stored at the moment of the call.
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        // SPUtil falls back to "" when no token is saved, and TextUtils.isEmpty treats "" like
        // null, so in that case the request carries only header_device.
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // The same listener is handed to HttpDataCallBack and captured by onSuccess; only
        // onSuccess is overridden here, so any other outcome of the request is handled inside
        // HttpDataCallBack.
        HttpUtils.oldPage("MarketBiz", headers, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A body that is not a JSON object, or one without an integer "code", throws
                    // JSONException; the catch below only prints it, so in that case the listener
                    // receives no call at all.
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("显示推荐二手列表", obj.toString());
                    // Only code 200 counts as success; any other value, for example 401 or 500,
                    // goes to failed with the server's "msg" text and an empty tag.
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply, code and msg included, onto MarketBean; the
                        // parsed JSONObject is turned back into a string first because fromJson is
                        // given text here.
                        MarketBean bean = gson.fromJson(obj.toString(), MarketBean.class);
                        // The view recognizes this list result by the "oldPage" tag.
                        listener.success("oldPage", bean);
                    } else {
                        // If the reply has no "msg" key, getString throws JSONException and, as
                        // with a bad body, no callback fires.
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void servicesPage(Context context, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // Same header, parse and code check as oldPage, against the life-services endpoint; the
        // reply is again read into MarketBean.
        HttpUtils.servicesPage("MarketBiz", headers, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("显示生活服务", obj.toString());
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        MarketBean bean = gson.fromJson(obj.toString(), MarketBean.class);
                        listener.success("oldPage", bean);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void leasePage(Context context, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // Same flow as oldPage for the rental list, with the whole reply mapped onto MarketBean.
        HttpUtils.leasePage("MarketBiz", headers, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("显示房屋出租", obj.toString());
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        MarketBean bean = gson.fromJson(obj.toString(), MarketBean.class);
                        listener.success("oldPage", bean);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void recommendPage(Context context, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // Same flow as oldPage for the recommended-goods list; the reply shape is the same
        // MarketBean.
        HttpUtils.recommendPage("MarketBiz", headers, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("显示推荐好物列表", obj.toString());
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        MarketBean bean = gson.fromJson(obj.toString(), MarketBean.class);
                        listener.success("oldPage", bean);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void goodsOld(Context context, JSONObject params, final OnCallBackListener listener) {
        // params.toString() becomes the raw body with media type application/json, unchanged and
        // unchecked here; a null params throws NullPointerException before any header is built or
        // request sent.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), params.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // Publishing takes the body as a third argument to HttpUtils, unlike the list calls, which
        // send none.
        HttpUtils.goodsOld("MarketBiz", headers, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    // The success log sits inside the 200 branch, so failed publishes are not
                    // logged here, unlike the list calls, which log every reply.
                    if (obj.getInt("code") == 200) {
                        Log.e("发布二手好物成功", obj.toString());
                        // The long toast is shown before the listener is told, so the user sees
                        // confirmation even if the view does nothing on this tag.
                        ToastUtils.showLongToast("发布二手好物成功");
                        // A publish reply carries nothing the caller needs, so null is delivered
                        // under "goodsOld".
                        listener.success("goodsOld", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void lifeServices(Context context, JSONObject params, final OnCallBackListener listener) {
        // Same JSON-body construction as goodsOld: params is sent as its string form without
        // checks.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), params.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        HttpUtils.lifeServices("MarketBiz", headers, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getInt("code") == 200) {
                        Log.e("发布生活服务成功", obj.toString());
                        // Toast first, then null data under "lifeServices" for the view.
                        ToastUtils.showLongToast("发布生活服务成功");
                        listener.success("lifeServices", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void houseLease(Context context, JSONObject params, final OnCallBackListener listener) {
        // Same JSON-body construction as goodsOld, for the rental post.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), params.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        HttpUtils.houseLease("MarketBiz", headers, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getInt("code") == 200) {
                        Log.e("发布房屋直租成功", obj.toString());
                        // Toast first, then null data under "houseLease".
                        ToastUtils.showLongToast("发布房屋直租成功");
                        listener.success("houseLease", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void myRecommendPage(Context context, String content, String schoolCode, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // content and schoolCode reach HttpUtils unchanged, so any validation is left to the
        // server.
        HttpUtils.myRecommendPage("MarketBiz", headers, content, schoolCode, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Same parse and code check as the public lists; JSON errors are printed and
                    // end the callback silently.
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("我发布的好物", obj.toString());
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // The user's own goods arrive in the same MarketBean shape as the public
                        // lists, so one bean type serves both.
                        MarketBean bean = gson.fromJson(obj.toString(), MarketBean.class);
                        // Tagged "myRecommendPage", letting a view that also loads public lists
                        // tell the results apart.
                        listener.success("myRecommendPage", bean);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void myOldPage(Context context, String page, String pageSize, final OnCallBackListener listener) {

    }

    @Override
    public void goodsSold(Context context, String goodsId, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // goodsId is passed as given; this call sends no body, only the id through HttpUtils.
        HttpUtils.goodsSold("MarketBiz", headers, goodsId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("我发布的二手/好物  下架", obj.toString());
                    // A 200 reply carries no payload the caller uses, so success reports null
                    // under "goodsSold".
                    if (obj.getInt("code") == 200) {
                        listener.success("goodsSold", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void goodSoldUp(Context context, String goodsId, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // Mirror of goodsSold with the same id-only request, reaching HttpUtils.goodSoldUp
        // instead.
        HttpUtils.goodSoldUp("MarketBiz", headers, goodsId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("我发布的二手/好物  上架", obj.toString());
                    if (obj.getInt("code") == 200) {
                        // Null data under "goodSoldUp"; the view is expected to refresh its own
                        // state.
                        listener.success("goodSoldUp", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void recommend(Context context, JSONObject params, final OnCallBackListener listener) {
        // Same JSON-body construction as goodsOld, for a recommended-goods post.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), params.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        HttpUtils.recommend("MarketBiz", headers, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getInt("code") == 200) {
                        Log.e("发布好物成功", obj.toString());
                        // Toast first, then null data under "recommend".
                        ToastUtils.showLongToast("发布好物成功");
                        listener.success("recommend", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void removeGoods(Context context, String goodsId, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        // Deletion sends only the goods id; no toast is shown, unlike the publish calls, so
        // feedback is left to the view.
        HttpUtils.removeGoods("MarketBiz", headers, goodsId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("删除发布的商品", obj.toString());
                    if (obj.getInt("code") == 200) {
                        // Null data under "removeGoods" once the server answers code 200.
                        listener.success("removeGoods", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void goodsInfo(Context context, String id, final OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        // goodsInfo is the only request with an extra she_qu header, whose value
        // HttpValueUtils.getCookieMD5 derives from the context and the same id sent in the
        // request.
        headers.put("she_qu", HttpValueUtils.getCookieMD5(context, id));
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        HttpUtils.goodsInfo("MarketBiz", headers, id, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.e("商品信息", obj.toString());
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // Unlike the list calls, only the "data" object is deserialized, into a
                        // single MarketBean.RowsDTO; a 200 reply whose "data" is missing or not an
                        // object throws JSONException, and then no callback fires.
                        MarketBean.RowsDTO bean = gson.fromJson(obj.getJSONObject("data").toString(), MarketBean.RowsDTO.class);
                        listener.success("goodsInfo", bean);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void goodsEdit(Context context, JSONObject params, final OnCallBackListener listener) {
        // Same JSON-body construction as goodsOld; the edited fields, including whatever
        // identifies the item, must be inside params.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), params.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", token);
        HttpUtils.goodsEdit("MarketBiz", headers, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getInt("code") == 200) {
                        Log.e("修改好物成功", obj.toString());
                        // Toast first, then null data under "goodsEdit".
                        ToastUtils.showLongToast("修改好物成功");
                        listener.success("goodsEdit", null);
                    } else {
                        listener.failed("", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
