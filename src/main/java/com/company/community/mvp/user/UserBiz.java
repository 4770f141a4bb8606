/*
 * Makes the user-related HTTP calls declared by IUserBiz and turns each JSON reply into a bean for
 * the listener. Each method builds OkGo HttpHeaders: usually a device marker, often a she_qu value
 * from HttpValueUtils.getCookieMD5, and the saved token as Authorization when one is stored. It
 * then calls the matching HttpUtils method, parses the body with org.json in onSuccess and maps it
 * with Gson. Most methods call listener.success only when the body's code is 200, tagging the
 * result with a method name; several also pass the server's msg to listener.failed otherwise.
 * userInfo and putUserInfo write state to SPUtil, and putUserInfo also posts a LoginEventBus
 * event.
 */
package com.company.community.mvp.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.company.community.bean.AttentionBean;
import com.company.community.bean.FansBean;
import com.company.community.bean.LoginBean;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.SearchUserBean;
import com.company.community.bean.WXTokenBean;
import com.company.community.bean.WXUserInfoBean;
import com.company.community.bean.community.SearchCityBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.StarUserBean;
import com.company.community.bean.user.AccessKeyBean;
import com.company.community.bean.user.ImSettingBean;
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
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every call builds its own headers, callback and Gson, so calls share nothing
 * except what they read from and write to SPUtil.
 */
public class UserBiz implements IUserBiz {

    /**
     * Fetches an access key. Only a body whose code is 200 reaches the listener, as an
     * AccessKeyBean built from the whole body. Any other code, or a body that is not JSON or has
     * no code, ends with no callback.
     */
    @Override
    public void getAccessKey(Context mContext, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        // The she_qu value here comes from a fixed app key string; other methods derive it from a
        // target id, a phone number or the app id instead.
        headers.put("she_qu", HttpValueUtils.getCookieMD5(mContext, "YOUR_APP_KEY"));
        // The token is read under "token" with "" as the default, so a user with no saved token
        // sends no Authorization header at all rather than an empty one.
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.getAccessKey("UserBiz", headers, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    // getInt throws JSONException when code is missing or not numeric; the catch
                    // below only prints the trace.
                    if (jsonObject.getInt("code") == 200) {
                        AccessKeyBean accessKeyBean = new Gson().fromJson(jsonObject.toString(), AccessKeyBean.class);
                        listener.success("getAccessKey", accessKeyBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the IM signature for uidIm and maps a code-200 body to ImSettingBean tagged
     * "imUserSig"; the headers are built the same way as in getAccessKey.
     */
    @Override
    public void imUserSig(Context mContext, String uidIm, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        headers.put("she_qu", HttpValueUtils.getCookieMD5(mContext, "YOUR_APP_KEY"));
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.imUserSig("UserBiz", headers, uidIm, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        ImSettingBean imSettingBean = new Gson().fromJson(jsonObject.toString(), ImSettingBean.class);
                        listener.success("imUserSig", imSettingBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up cities matching name; the full reply is logged before the code check, and a
     * code-200 body becomes a SearchCityBean tagged "getCity".
     */
    @Override
    public void getCity(Context mContext, String name, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        headers.put("she_qu", HttpValueUtils.getCookieMD5(mContext, "YOUR_APP_KEY"));
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.getCity("UserBiz", headers, name, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("获取City", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        SearchCityBean searchCityBean = new Gson().fromJson(jsonObject.toString(), SearchCityBean.class);
                        listener.success("getCity", searchCityBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads a user profile; this request carries only the device marker and the token, with no
     * she_qu header.
     */
    @Override
    public void userInfo(Context mContext, String userId, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.userInfo("UserBiz", headers, userId, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("获取用户信息", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        // Unlike the other calls, only the nested data object is mapped, so
                        // MyUserBean mirrors the profile itself rather than the reply envelope; a
                        // missing data key throws and ends in the catch with no callback.
                        MyUserBean myUserBean = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), MyUserBean.class);
                        // Only the logged-in user's own community is kept, not that of a profile viewed.
                        if (TextUtils.equals(myUserBean.getUserId(), SPUtil.getString(mContext, "userId", ""))) {
                            SPUtil.setString(mContext, "communityName", myUserBean.getCommunityName());
                            SPUtil.setString(mContext, "communityCode", myUserBean.getCommunityCode());
                        }
                        // The listener gets the profile whether or not it belongs to the logged-in
                        // user.
                        listener.success("userInfo", myUserBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the whole profile as one JSON object; note that the nickname parameter is written
     * under the key nickName.
     */
    @Override
    public void putUserInfo(Context mContext, String userName, String nickname, String communityCode, String avatar, String sex, String userId, String phone, String receiveFlag, String communityName, String provinceCode, String provinceName, String cityCode, String cityName, String areaCode, String areaName, String longitude, String latitude, String address, OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("nickName", nickname);
            jsonObject.put("phone", phone);
            jsonObject.put("sex", sex);
            jsonObject.put("avatar", avatar);
            jsonObject.put("communityCode", communityCode);
            jsonObject.put("communityName", communityName);
            jsonObject.put("provinceCode", provinceCode);
            jsonObject.put("provinceName", provinceName);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("cityName", cityName);
            jsonObject.put("areaCode", areaCode);
            jsonObject.put("areaName", areaName);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("address", address);
            jsonObject.put("receiveFlag", receiveFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // FormBody.create is RequestBody.create inherited by FormBody, so the body is the raw JSON
        // text typed application/json, not form-encoded fields.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.putUserInfo("UserBiz", headers, requestBody, new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("修改用户信息", jsonObject.toString());
                        // On success the saved nickname is taken from the value just sent, not
                        // from the reply, and isLogin is set before the LoginEventBus event is
                        // posted, so subscribers already see it as true.
                        SPUtil.setString(mContext, "nickName", nickname);
                        SPUtil.setBoolean(mContext, "isLogin", true);
                        EventBus.getDefault().post(new LoginEventBus());
                        // Success carries no data, so a view must not expect a bean for the
                        // putUserInfo tag.
                        listener.success("putUserInfo", null);
                    } else {
                        // Failures are reported with an empty method tag and the server's msg; a
                        // reply without msg throws and ends with no callback.
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pages through the posts made by userId; a code-200 body becomes a DynamicStateBean tagged
     * "myDynamicPage", and any other code becomes a failure carrying the server message.
     */
    @Override
    public void myDynamicPage(Context mContext, int page, String userId, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.myDynamicPage("videoF", headers, page, userId, new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("我发布的动态", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        DynamicStateBean dynamicStateBean = new Gson().fromJson(jsonObject.toString(), DynamicStateBean.class);
                        listener.success("myDynamicPage", dynamicStateBean);
                    } else {
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the accounts being followed; the request names no user, so which list comes back
     * depends only on the Authorization token.
     */
    @Override
    public void followPage(Context mContext, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.followPage("UserBiz", headers, new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("我的关注列表", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        AttentionBean attentionBean = new Gson().fromJson(jsonObject.toString(), AttentionBean.class);
                        listener.success("followPage", attentionBean);
                    } else {
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists fans filtered by name; a code-200 body becomes a FansBean, otherwise the server's msg
     * goes to failed.
     */
    @Override
    public void fansPage(Context mContext, String name, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.fansPage("UserBiz", headers, name, new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("我的粉丝列表", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        FansBean fansBean = new Gson().fromJson(jsonObject.toString(), FansBean.class);
                        listener.success("fansPage", fansBean);
                    } else {
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the users who liked targetId, paged by the string values pageNum and pageSize.
     */
    @Override
    public void starPage(Context mContext, String name, String targetId, String pageNum, String pageSize, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        // Here the she_qu value is derived from targetId, so it changes with every target instead
        // of staying fixed for the app.
        headers.put("she_qu", HttpValueUtils.getCookieMD5(mContext, targetId));
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.starPage("UserBiz", headers, name, targetId, pageNum, pageSize, new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("显示点赞列表", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        StarUserBean starUserBean = new Gson().fromJson(jsonObject.toString(), StarUserBean.class);
                        listener.success("starPage", starUserBean);
                    } else {
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with username and code, plus unionId and userType. No Authorization header is sent,
     * and nothing is written to SPUtil here; the LoginBean is only handed to the listener.
     */
    @Override
    public void login(Context mContext, String username, String code, String unionId, String userType, OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("code", code);
            jsonObject.put("userType", userType);
            jsonObject.put("unionId", unionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        HttpUtils.login("UserBiz", headers, requestBody, new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        LoginBean loginBean = new Gson().fromJson(jsonObject.toString(), LoginBean.class);
                        listener.success("login", loginBean);
                    } else {
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for a verification code for phone; the she_qu value is derived from the phone number,
     * and no device or token header is added.
     */
    @Override
    public void send(Context mContext, String phone, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("she_qu", HttpValueUtils.getCookieMD5(mContext, phone));
        HttpUtils.send("UserBiz", headers, phone, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("发送验证码", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exchanges code for a token using APP_ID and SECRET with empty headers. No code field is
     * checked, so whatever JSON comes back is mapped to WXTokenBean and reported as success.
     */
    @Override
    public void wxAccessToken(Context mContext, String APP_ID, String SECRET, String code, OnCallBackListener listener) {
        HttpUtils.wxAccessToken("UserBiz", new HttpHeaders(), APP_ID, SECRET, code, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    WXTokenBean wxTokenBean = new Gson().fromJson(jsonObject.toString(), WXTokenBean.class);
                    listener.success("wxAccessToken", wxTokenBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the profile for access_token and openid with empty headers; as in wxAccessToken, the
     * body is mapped without any code check.
     */
    @Override
    public void wxUserInfo(Context mContext, String access_token, String openid, OnCallBackListener listener) {
        HttpUtils.wxUserInfo("UserBiz", new HttpHeaders(), access_token, openid, new HttpDataCallBack(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("微信用户信息", jsonObject.toString());
                    WXUserInfoBean wxUserInfoBean = new Gson().fromJson(jsonObject.toString(), WXUserInfoBean.class);
                    listener.success("wxAccessToken", wxUserInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Searches users by name within the app id from HttpValueUtils.getAppid, which is both sent as
     * a parameter and used to derive the she_qu header.
     */
    @Override
    public void userPage(Context mContext, String name, OnCallBackListener listener) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("header_device", "app");
        headers.put("she_qu", HttpValueUtils.getCookieMD5(mContext, HttpValueUtils.getAppid(mContext)));
        String Authorization = SPUtil.getString(mContext, "token", "");
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
        }
        HttpUtils.userPage("UserBiz", headers, name, HttpValueUtils.getAppid(mContext), new HttpDataCallBack(mContext, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    Log.e("用户列表", jsonObject.toString());
                    // A code-200 body becomes a SearchUserBean tagged "userPage"; any other code
                    // goes to failed with the server's msg and an empty tag.
                    if (jsonObject.getInt("code") == 200) {
                        SearchUserBean searchUserBean = new Gson().fromJson(jsonObject.toString(), SearchUserBean.class);
                        listener.success("userPage", searchUserBean);
                    } else {
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
