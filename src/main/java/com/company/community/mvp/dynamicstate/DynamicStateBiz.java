/*
 * Builds and sends the dynamic-feed HTTP requests through HttpUtils and turns each JSON reply into
 * a callback on the supplied OnCallBackListener. Every method first sets header_device to app and
 * adds Authorization only when SPUtil holds a token; some also add a she_qu header or a JSON
 * request body. Each reply is read as a JSON envelope whose code field picks the branch: 200 leads
 * to listener.success with a tag and either a Gson-parsed bean or null, and any other value leads
 * to listener.failed. The tag string is the only thing that lets one listener tell the replies
 * apart.
 */
package com.company.community.mvp.dynamicstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.company.community.bean.banner.DynamicDefaultStateBannerBean;
import com.company.community.bean.dynamic.DynamicStateBean;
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

/**
 * Has no fields, so one instance can serve any number of requests at once, each with its own
 * listener.
 */
public class DynamicStateBiz implements IDynamicStateBiz{

    /**
     *  获取热门动态的首页   不用登录也能看的页面
     */
    @Override
    public void hotDynamic( Context context, String communityCode, String latitude, String longitude,String page,String pageSize, OnCallBackListener listener) {
        JSONObject object = new JSONObject();
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        // The she_qu value comes from longitude followed by latitude joined as one string, so
        // longitude "120.15" and latitude "30.28" give getCookieMD5 the input "120.1530.28";
        // swapping or reformatting either coordinate changes the header.
        headers.put("she_qu",HttpValueUtils.getCookieMD5(context, longitude + latitude));
        // SPUtil returns "" when no token is stored, so a logged-out user sends no Authorization
        // header at all rather than an empty one.
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        try {
            object.put("content",communityCode);
            object.put("latitude",latitude);
            object.put("longitude",longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes out with content type application/json; FormBody.create resolves to
        // RequestBody's static create, so no form encoding takes place.
        RequestBody body = FormBody.create(MediaType.parse("application/json"), object.toString());
        // page+"" keeps page as text, and a null page becomes the string "null".
        HttpUtils.hotDynamic("DynamicStateBiz",headers, body,page+"",new HttpDataCallBack(context, listener, "hotDynamic") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("显示动态列表",jsonObject.toString());
                    // code is the envelope's own status field, not the HTTP status; getInt throws
                    // if it is missing or not numeric, which lands in the catch below and leaves
                    // the listener uncalled.
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        // The whole envelope, not just a data field, is mapped onto
                        // DynamicStateBean, so that bean's fields must mirror the top-level reply.
                        DynamicStateBean bean=new Gson().fromJson(jsonObject.toString(),DynamicStateBean.class);
                        listener.success("hotDynamic",bean);
                    }else {
                        // Unlike the other methods, this failure keeps the hotDynamic tag and
                        // passes a null message instead of the server's msg.
                        listener.failed("hotDynamic",null);
                    }
                } catch (JSONException e) {
                    // Malformed JSON ends here: the stack trace is printed and neither success nor
                    // failed is called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  获取动态的轮播图
     */
    @Override
    public void dynamicNotice(Context context, OnCallBackListener listener) {
        HttpHeaders headers=new HttpHeaders();
        headers.put("header_device", "app");
        // The community code is not a parameter here but is read from HttpValueUtils.getAppid, and
        // the same value is both fed to getCookieMD5 for she_qu and passed as the request
        // argument.
        String communityCode= HttpValueUtils.getAppid(context);
        headers.put("she_qu",HttpValueUtils.getCookieMD5(context,communityCode));
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        HttpUtils.dynamicNotice("DynamicStateBiz",headers, communityCode,new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("显示动态banner",jsonObject.toString());
                    int code=jsonObject.getInt("code");
                   if (code==200){
                       DynamicDefaultStateBannerBean bannerBean=new Gson().fromJson(jsonObject.toString(),DynamicDefaultStateBannerBean.class);
                       listener.success("dynamicNotice", bannerBean);
                   }else {
                       // A non-200 reply must still contain msg; if it does not, getString throws
                       // and the catch swallows it with no callback.
                       listener.failed("",jsonObject.getString("msg"));
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取社区动态轮播图
     */
    @Override
    public void carouselFigure(Context context, String communityCode, OnCallBackListener listener) {
        HttpHeaders headers=new HttpHeaders();
        headers.put("header_device", "app");
        // Same header scheme as dynamicNotice, but the community code comes from the caller
        // instead of getAppid.
        headers.put("she_qu",HttpValueUtils.getCookieMD5(context,communityCode));
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        HttpUtils.carouselFigure("DynamicStateBiz",headers,communityCode,new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("显示社区动态banner",jsonObject.toString());
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        DynamicDefaultStateBannerBean bannerBean=new Gson().fromJson(jsonObject.toString(),DynamicDefaultStateBannerBean.class);
                        // Success is reported under the dynamicNotice tag, the same one
                        // dynamicNotice uses, so a view receiving it cannot tell which of the two
                        // requests produced the banner bean.
                        listener.success("dynamicNotice", bannerBean);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @desc: 获取学校动态列表
     */
    @Override
    public void dynamicPage(Context context, String content, String latitude, String longitude,String communityCode, String page,String pageSize, OnCallBackListener listener) {
        JSONObject object = new JSONObject();
        // No she_qu header is sent for this list, only header_device and the optional token.
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        try {
            object.put("content",content);
            object.put("latitude",latitude);
            object.put("longitude",longitude);
            // Unlike hotDynamic, content and communityCode travel under separate keys in the JSON
            // body.
            object.put("communityCode",communityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = FormBody.create(MediaType.parse("application/json"), object.toString());
        HttpUtils.dynamicPage("DynamicStateBiz",headers, body,page+"",new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("显示学校动态列表",jsonObject.toString());
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        DynamicStateBean bean=new Gson().fromJson(jsonObject.toString(),DynamicStateBean.class);
                        // The result has the same DynamicStateBean type as hotDynamic's, so the
                        // view tells the two lists apart only by the dynamicPage tag.
                        listener.success("dynamicPage",bean);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @desc: 发布动态
     */
    @Override
    public void dynamic(Context context, JSONObject object, OnCallBackListener listener) {
        // The caller builds the full publish payload and it is sent unchanged as the JSON body;
        // this method adds no fields and makes no checks of its own.
        RequestBody body = FormBody.create(MediaType.parse("application/json"), object.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        HttpUtils.dynamic("DynamicStateBiz",headers, body, new HttpDataCallBack(context, listener, ""){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject=new JSONObject(response.body());
                    if (jsonObject.getInt("code")==200){
                        Log.e("发布动态成功",jsonObject.toString());
                        // A long toast is shown before the listener is told, and success carries a
                        // null bean, so the view must not read data from it.
                        ToastUtils.showLongToast("发布动态成功");
                        listener.success("dynamic",null);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @desc: 我发布的动态  下架
     */
    @Override
    public void removeDynamic(Context context, String id, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        // Only the id goes to HttpUtils.removeDynamic; no request body is built here.
        HttpUtils.removeDynamic("MarketBiz", headers, id, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("我发布的动态  下架",jsonObject.toString());
                    if (jsonObject.getInt("code")==200){
                        // Success carries no bean, only the removeDynamic tag.
                        listener.success("removeDynamic",null);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @desc: 修改动态
     */
    @Override
    public void updateDynamic(Context context, JSONObject object, OnCallBackListener listener) {
        // Mirrors dynamic: the caller's JSONObject is the whole body, and on code 200 a toast is
        // shown and success is sent with a null bean under the updateDynamic tag.
        RequestBody body = FormBody.create(MediaType.parse("application/json"), object.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        HttpUtils.updateDynamic("DynamicStateBiz",headers, body, new HttpDataCallBack(context, listener, ""){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject=new JSONObject(response.body());
                    if (jsonObject.getInt("code")==200){
                        Log.e("修改动态成功",jsonObject.toString());
                        ToastUtils.showLongToast("修改动态成功");
                        listener.success("updateDynamic",null);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @desc: 我收藏的动态列表
     */
    @Override
    public void favoriteDynamic(Context context, String content, String latitude, String longitude, String communityCode, String page, String pageSize, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        // The search and paging values, pageSize included, go to HttpUtils as separate arguments
        // rather than as a JSON body built here.
        HttpUtils.favoriteDynamic("DynamicStateBiz",headers, content, latitude, longitude, communityCode, page+"", pageSize, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("我收藏的动态",jsonObject.toString());
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        // Favorites come back in the same envelope shape as the other lists and
                        // map onto DynamicStateBean.
                        DynamicStateBean bean=new Gson().fromJson(jsonObject.toString(),DynamicStateBean.class);
                        listener.success("favoriteDynamic",bean);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @desc: 获取动态信息
     */
    @Override
    public void dynamicInfo(Context context, String dynamicId, OnCallBackListener listener) {
        HttpHeaders headers=new HttpHeaders();
        headers.put("header_device", "app");
        // Here she_qu is derived from the dynamic id, not from a community code or coordinates.
        headers.put("she_qu",HttpValueUtils.getCookieMD5(context,dynamicId));
        String token= SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        HttpUtils.homeDynamicInfo("VideoBiz",headers,dynamicId,new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("动态信息",jsonObject.toString());
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        // Only the data object is mapped, straight onto a single RowsDTO; a reply
                        // without an object-valued data field throws JSONException and no callback
                        // fires.
                        DynamicStateBean.RowsDTO bean=new Gson().fromJson(jsonObject.getJSONObject("data").toString(),DynamicStateBean.RowsDTO.class);
                        listener.success("dynamicInfo",bean);
                    }else {
                        listener.failed("",jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
