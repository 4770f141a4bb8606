/*
 * Sends the app's miscellaneous server requests: file upload, notices, follow, favorite, likes,
 * video posting, version check, view counts, comments, school search, activity reports, token
 * refresh, policy texts, reports, logout, chat user lookup and sharing. Each method reads the
 * stored token and other values through SPUtil and HttpValueUtils, builds HttpHeaders plus a query
 * argument, multipart form or JSON body, and hands them to the matching HttpUtils method with an
 * anonymous HttpDataCallBack. Most onSuccess handlers parse the reply as a JSONObject, treat a
 * code of 200 as success, and answer the caller's OnCallBackListener through success with a string
 * key and an optional Gson-built bean, or through failed with the reply's msg. The class has no
 * fields; shared state lives in SPUtil storage, in BaseApplication.newIns for logout, and in
 * EventBus events posted after follow and favorite changes.
 */
package com.company.community.mvp.other;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.company.community.base.BaseApplication;
import com.company.community.bean.ChatUserInfoBean;
import com.company.community.bean.CommentBean;
import com.company.community.bean.CommentTotalBean;
import com.company.community.bean.FileUploadBean;
import com.company.community.bean.PrivacyBean;
import com.company.community.bean.SchoolBean;
import com.company.community.bean.ShareBean;
import com.company.community.bean.SysTemMessageBean;
import com.company.community.bean.UpdateBean;
import com.company.community.bean.event.favorite.FavoriteCancelEventBus;
import com.company.community.bean.event.favorite.FavoriteEventBus;
import com.company.community.bean.event.follow.FollowCancelEventBus;
import com.company.community.bean.event.follow.FollowEventBus;
import com.company.community.bean.file.FileUploadResultBean;
import com.company.community.chat.ChatUtils;
import com.company.community.http.HttpDataCallBack;
import com.company.community.http.HttpUtils;
import com.company.community.mvp.base.OnCallBackListener;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.VersionUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method is independent and builds its own headers, so calls can be made in any order;
 * nothing here caches a token or reply between calls.
 */
public class OtherBiz implements IOtherBiz {
    @Override
    public void upload(Context context, List<FileUploadBean> mFileUploadBeans, String type, final OnCallBackListener listener) {
        // FORM type makes the body multipart/form-data, which is what addFormDataPart parts are
        // sent as.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        HttpHeaders httpHeaders = new HttpHeaders();
        // Every request method here except school, active and refreshToken's counterpart set this
        // header; active is the one request that sends no header_device at all.
        httpHeaders.put("header_device", "app");
        // The token comes from SPUtil under key "token" with an empty default, so a user who is
        // not logged in sends no Authorization header rather than an empty one.
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token))
            httpHeaders.put("Authorization", token);
        // Files are added in list order; the same part name repeats once per file, so three beans
        // give three multipartFiles parts.
        for (FileUploadBean fileUploadBean : mFileUploadBeans) {
            builder.addFormDataPart("multipartFiles",
                    fileUploadBean.getFileName(),
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            fileUploadBean.getFile()
                    )
            );
        }
        // The first argument is the string "OtherBiz" in every HttpUtils call in this class except
        // the per-user lookups in getChatUserInfo.
        HttpUtils.upload("OtherBiz", httpHeaders, builder.build(), type, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // If the body is not JSON, or lacks an integer code, a JSONException is thrown
                    // and only printed, so the listener receives neither success nor failed.
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {

                        Log.e("上传图片", jsonObject.toString());
                        // Gson maps the whole reply, code and msg included, onto
                        // FileUploadResultBean rather than only a data field.
                        FileUploadResultBean imgbean = new Gson().fromJson(jsonObject.toString(), FileUploadResultBean.class);
                        listener.success("upload", imgbean);
                    } else {
                        // The first failed argument is always an empty string here; if the reply
                        // has no msg, getString throws and the catch below runs instead, so no
                        // callback happens.
                        listener.failed("", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page of notices; the she_qu header is derived from the app id, and the same app
     * id is also passed to HttpUtils.noticeList with the page number. On 200 the caller gets key
     * "noticeList" with a SysTemMessageBean.
     */
    @Override
    public void noticeList(Context context, int pageNum, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        String appid = HttpValueUtils.getAppid(context);
        // The app id is read once and reused for both the header input and the request argument,
        // so the two always agree.
        String cookieMD5 = HttpValueUtils.getCookieMD5(context, appid);
        httpHeaders.put("she_qu", cookieMD5);
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.noticeList("OtherBiz", httpHeaders, pageNum, appid, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("系统消息", jsonObject.toString());
                        SysTemMessageBean systemMessage = new Gson().fromJson(jsonObject.toString(), SysTemMessageBean.class);
                        listener.success("noticeList", systemMessage);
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
     * Removes a follow on targetUserId; on 200 the listener gets key "followCancel" with a null
     * value, then a FollowCancelEventBus carrying the same user id is posted to the default
     * EventBus.
     */
    @Override
    public void followCancel(Context context, String targetUserId, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.followCancel("OtherBiz", httpHeaders, targetUserId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("取消关注", jsonObject.toString());
                        listener.success("followCancel", null);
                        // Posting after the listener call means the caller's own callback runs
                        // before any EventBus subscriber receives the cancel event.
                        EventBus.getDefault().post(new FollowCancelEventBus(targetUserId));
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
     * Adds a follow on targetUserId; mirrors followCancel but reports key "follow" and posts a
     * FollowEventBus with the user id.
     */
    @Override
    public void follow(Context context, String targetUserId, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.follow("OtherBiz", httpHeaders, targetUserId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("关注", jsonObject.toString());
                        listener.success("follow", null);
                        // Subscribers to FollowEventBus can update other screens showing the same
                        // user; the event is posted only on a 200 reply.
                        EventBus.getDefault().post(new FollowEventBus(targetUserId));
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
     * Removes a favorite; both targetId and targetUserId go to HttpUtils.favoriteCancel as
     * arguments, not as a JSON body. On 200 the listener gets key "favoriteCancel", then a
     * FavoriteCancelEventBus is posted.
     */
    @Override
    public void favoriteCancel(Context context, String targetId, String targetUserId, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.favoriteCancel("OtherBiz", httpHeaders, targetId, targetUserId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        listener.success("favoriteCancel", null);
                        // Unlike the follow events, this event carries targetId (the favorited
                        // item), not targetUserId.
                        EventBus.getDefault().post(new FavoriteCancelEventBus(targetId));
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
     * Adds a favorite by sending a JSON body with the target id, type, owner id and the address
     * from HttpValueUtils.getHttpIP. On 200 the listener gets key "favorite" and a
     * FavoriteEventBus with targetId is posted.
     */
    @Override
    public void favorite(Context context, String targetId, String targetType, String targetUserId, final OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // Keys are literals, so put does not fail on the key; with Android's JSONObject a null
        // value removes the key, so a null targetType is simply left out of the body.
        try {
            jsonObject.put("targetId", targetId);
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetUserId", targetUserId);
            jsonObject.put("updateIp", HttpValueUtils.getHttpIP(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is sent as an application/json request body; the local jsonObject inside
        // onSuccess shadows this outer one.
        HttpUtils.favorite("OtherBiz", httpHeaders, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("收藏", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("收藏", jsonObject.toString());
                        listener.success("favorite", null);
                        // Posted only after a 200 reply and after the listener has been told,
                        // matching favoriteCancel's order.
                        EventBus.getDefault().post(new FavoriteEventBus(targetId));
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
     * The caller's key is not sent. It only becomes the success key, so callers tell several
     * unlike buttons apart by the key they passed.
     */
    @Override
    public void starCancel(Context context, String targetId, String targetUserId, String key, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // targetId and targetUserId are passed as separate HttpUtils.starCancel arguments; no JSON
        // body is built here.
        HttpUtils.starCancel("OtherBiz", httpHeaders, targetId, targetUserId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("取消点赞", jsonObject.toString());
                        // The success key is the one the caller passed, not a fixed name.
                        listener.success(key, null);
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
     * Adds a like with a JSON body like favorite's; the caller's key is again only used as the
     * success key, so the same listener can tell several like buttons apart.
     */
    @Override
    public void star(Context context, String targetId, String type, String targetUserId, String key, final OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        try {
            jsonObject.put("targetId", targetId);
            // Prefixing with an empty string means a null type is sent as the text "null" instead
            // of dropping the key, unlike favorite's targetType.
            jsonObject.put("targetType", "" + type);
            jsonObject.put("targetUserId", targetUserId);
            jsonObject.put("updateIp", HttpValueUtils.getHttpIP(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Body and headers are complete before this call; the reply handler only logs and reports,
        // with no EventBus post for likes.
        HttpUtils.star("OtherBiz", httpHeaders, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("点赞", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("点赞", jsonObject.toString());
                        listener.success(key, null);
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
     * Sends the caller's JSONObject unchanged as the JSON body to HttpUtils.putVideo; the object
     * is read once through toString, so later changes by the caller do not affect this request.
     */
    @Override
    public void upVideo(Context context, JSONObject object, final OnCallBackListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.putVideo("OtherBiz", httpHeaders, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("发布短视频成功", jsonObject.toString());
                        // The toast is shown from this class before the listener is called, so the
                        // caller should not show its own success toast as well.
                        ToastUtils.showLongToast("发布短视频成功");
                        listener.success("upVideo", null);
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
     * Checks for an app update using the installed version code. On 200 the listener gets key
     * "upgrade" with an UpdateBean built from the whole reply.
     */
    @Override
    public void upgrade(Context context, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Concatenation turns the numeric code into text; a version code of 12 becomes "12", which
        // is both the she_qu input and the value passed to HttpUtils.upgrade.
        String versionCode = VersionUtils.getVersionCode(context) + "";
        String cookieMD5 = HttpValueUtils.getCookieMD5(context, versionCode);
        httpHeaders.put("she_qu", cookieMD5);
        httpHeaders.put("header_device", "app");
        Log.e("版本号", "当前版本号是" + versionCode);
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.upgrade("OtherBiz", httpHeaders, versionCode, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("版本检验", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        UpdateBean updateBean = new Gson().fromJson(jsonObject.toString(), UpdateBean.class);
                        listener.success("upgrade", updateBean);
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
     * Reports one view of a target; the JSON body carries the app id, target fields, address and
     * the userId parameter, while the header input uses the stored userId instead, so the two can
     * differ.
     */
    @Override
    public void browse(Context context, String targetId, String targetType, String targetUserId, String userId, final OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", HttpValueUtils.getAppid(context));
            jsonObject.put("targetId", targetId);
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetUserId", targetUserId);
            jsonObject.put("updateIp", HttpValueUtils.getHttpIP(context));
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpHeaders httpHeaders = new HttpHeaders();
        String appid = HttpValueUtils.getAppid(context);
        // The she_qu input joins app id, stored user id and target id; with app id "a", no stored
        // user id and target "t9" it is "at9".
        String md5 = appid + SPUtil.getString(context, "userId", "") + targetId;
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, md5));
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // This callback is built with only the context, and onSuccess only logs on 200; a non-200
        // reply produces no callback to the caller.
        HttpUtils.browse("OtherBiz", httpHeaders, body, new HttpDataCallBack(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("浏览", "+1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a comment as a JSON body built from the arguments; updateIp is taken from the caller
     * here, not from HttpValueUtils. On 200 the listener gets key "commentSend" with a null value.
     */
    @Override
    public void commentSend(Context context, String content, String type, String parentId, String targetId, String userId, String targetUserId, String commentParentId, String updateIp, final OnCallBackListener listener) {
        // Null arguments are dropped from the body by Android's JSONObject.put, so a top-level
        // comment can omit parentId and commentParentId by passing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("type", type);
            jsonObject.put("parentId", parentId);
            jsonObject.put("targetId", targetId);
            jsonObject.put("userId", userId);
            jsonObject.put("targetUserId", targetUserId);
            jsonObject.put("commentParentId", commentParentId);
            jsonObject.put("updateIp", updateIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.commentSend("OtherBiz", httpHeaders, requestBody, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("发布评论", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        listener.success("commentSend", null);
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
     * pageSize is accepted but not passed on. The page size sent is fixed at "20".
     */
    @Override
    public void commentPage(Context context, String targetId, String type, String parentId, String pageNum, String pageSize, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        // Example: target "t9" and parent "0" give "t90" as the she_qu input.
        String md5 = targetId + parentId;
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, md5));
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // pageNum is passed through as text; the reply is mapped onto a CommentBean and reported
        // with key "commentPage".
        HttpUtils.commentPage("OtherBiz", httpHeaders, targetId, type, parentId, pageNum, "20", new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("显示评论列表", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        CommentBean commentBean = new Gson().fromJson(jsonObject.toString(), CommentBean.class);
                        listener.success("commentPage", commentBean);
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
     * Fetches the comment count for one target; the she_qu input is the target id alone. On 200
     * the listener gets key "commentTotal" with a CommentTotalBean.
     */
    @Override
    public void commentTotal(Context context, String targetId, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, targetId));
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        HttpUtils.commentTotal("OtherBiz", httpHeaders, targetId, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("获取评论总数", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {

                        CommentTotalBean commentTotalBean = new Gson().fromJson(jsonObject.toString(), CommentTotalBean.class);
                        listener.success("commentTotal", commentTotalBean);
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
     * Searches schools by coordinates and name with paging; unlike most methods it never adds an
     * Authorization header, so it works without a stored token.
     */
    @Override
    public void school(Context context, String latitude, String longitude, String name, int pageNum, String pageSize, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Concatenation order is longitude, latitude, name, not the parameter order. Reordering
        // these changes the header value.
        String md5 = longitude + latitude + name;
        String cookieMD5 = HttpValueUtils.getCookieMD5(context, md5);
        httpHeaders.put("she_qu", cookieMD5);
        httpHeaders.put("header_device", "app");
        // The arguments reach HttpUtils.school in parameter order (latitude before longitude),
        // even though the header input above puts longitude first.
        HttpUtils.school("OtherBiz", httpHeaders, latitude, longitude, name, pageNum, pageSize, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        // Gson maps the whole reply onto SchoolBean, reported with key "school".
                        SchoolBean schoolBean = new Gson().fromJson(jsonObject.toString(), SchoolBean.class);
                        listener.success("school", schoolBean);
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
     * Reports app activity for the stored user; the JSON body carries the app id, empty updateIp
     * and ipArea strings, and the stored userId, which is an empty string when none is stored.
     */
    @Override
    public void active(Context context, OnCallBackListener listener) {

        JSONObject jsonObject = new JSONObject();
        final String userId = SPUtil.getString(context, "userId", "");
        try {
            jsonObject.put("appId", HttpValueUtils.getAppid(context));
            jsonObject.put("updateIp", "");
            jsonObject.put("ipArea", "");
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        HttpHeaders httpHeaders = new HttpHeaders();

        String appid = HttpValueUtils.getAppid(context);
        // The she_qu input is the app id alone when no user id is stored, and the app id followed
        // by the user id otherwise; app id "a" and user "u1" give "au1".
        String md5 = appid;
        if (!TextUtils.isEmpty(userId)) {
            md5 += userId;
        }
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, md5));
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        // No header_device header is set for this request, and the callback is built with only the
        // context.
        HttpUtils.active("OtherBiz", httpHeaders, body, new HttpDataCallBack(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Reading code only checks that the reply parses and carries an integer code;
                    // nothing is reported to the caller or stored.
                    jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * {
     *  "username": "",
     *  "code": "",
     *  "unionId": "",
     *  "userType": ""
     * }
     */
    @Override
    public void refreshToken(Context context, OnCallBackListener listener) {

        // Logs in again with stored values; the stored phone is sent as username, and the stored
        // code, unionId and userType are sent alongside.
        JSONObject jsonObject = new JSONObject();
        final String phone = SPUtil.getString(context, "phone", "");
        final String code = SPUtil.getString(context, "code", "");
        final String unionId = SPUtil.getString(context, "unionId", "");
        final String userType = SPUtil.getString(context, "userType", "");
        try {
            jsonObject.put("username", phone);
            jsonObject.put("code", code);
            // unionId is included only when a non-empty one is stored; username, code and userType
            // are sent even when empty.
            if (!TextUtils.isEmpty(unionId))
                jsonObject.put("unionId", unionId);
            jsonObject.put("userType", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        HttpHeaders httpHeaders = new HttpHeaders();
        // The she_qu input is the stored phone, and no Authorization header is added, so this
        // request does not depend on the token it is replacing.
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, phone));
        httpHeaders.put("header_device", "app");

        HttpUtils.refreshToken("OtherBiz", httpHeaders, body, new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The response carries the token, so only the code is logged
                    Log.e("刷新token", String.valueOf(jsonObject.getInt("code")));
                    if (jsonObject.getInt("code") == 200) {
                        // If token or userId is missing from a 200 reply, getString throws before
                        // anything is stored, and the listener is not called.
                        String token = jsonObject.getString("token");
                        String userId = jsonObject.getString("userId");
                        // Storage is written before listener.success, so any request the caller
                        // makes in its callback already picks up the new token and user id.
                        SPUtil.setString(context, "token", token);
                        SPUtil.setString(context, "userId", userId);
                        // phone and code are written back with the values read at the start of
                        // this call, even if storage changed while the request was running.
                        SPUtil.setString(context, "phone", phone);
                        SPUtil.setString(context, "code", code);
                        listener.success("refreshToken", null);
                    } else
                        listener.failed("", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches a policy text for this app; the she_qu input and the HttpUtils.privacy argument are
     * both the app id. On 200 the listener gets key "privacy" with a PrivacyBean.
     */
    @Override
    public void privacy(Context context, final OnCallBackListener listener) {

        HttpHeaders httpHeaders = new HttpHeaders();
        final String appid = HttpValueUtils.getAppid(context);
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, appid));
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.privacy("OtherBiz", httpHeaders, appid, new HttpDataCallBack(context, listener, "") {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("隐私协议", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        PrivacyBean privacyBean = new Gson().fromJson(jsonObject.toString(), PrivacyBean.class);
                        listener.success("privacy", privacyBean);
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
     * Submits a report about a target as a JSON body built from the seven arguments; no address is
     * added, unlike favorite or star. On 200 the listener gets key "accusation" with a null value.
     */
    @Override
    public void accusation(Context context, String content, String targetCode, String targetId,
                           String targetType, String targetUserId, String type, final OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // A null argument is dropped from the body by Android's JSONObject.put rather than sent as
        // JSON null.
        try {
            jsonObject.put("content", content);
            jsonObject.put("targetCode", targetCode);
            jsonObject.put("targetId", targetId);
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetUserId", targetUserId);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.accusation("OtherBiz", httpHeaders, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("反馈", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        listener.success("accusation", null);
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
     * Ends the session on the server; the body is an empty JSON object, so the request sends the
     * text "{}".
     */
    @Override
    public void logout(Context context, OnCallBackListener listener) {

        JSONObject jsonObject = new JSONObject();

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.logout("OtherBiz", httpHeaders, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("退出登录", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        // The login flag on BaseApplication.newIns is cleared only on a 200 reply,
                        // and before the listener runs, so the caller's callback already sees the
                        // logged-out state.
                        BaseApplication.newIns.isLogin = false;
                        listener.success("logout", null);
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
     * Same flow as privacy but calls HttpUtils.userPrivacy; it reports with the same key
     * "privacy", so a listener shared with privacy cannot tell the two replies apart by key.
     */
    @Override
    public void userPrivacy(Context context, final OnCallBackListener listener) {

        HttpHeaders httpHeaders = new HttpHeaders();
        final String appid = HttpValueUtils.getAppid(context);
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, appid));
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.userPrivacy("OtherBiz", httpHeaders, appid, new HttpDataCallBack(context, listener, "") {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("隐私协议", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        PrivacyBean privacyBean = new Gson().fromJson(jsonObject.toString(), PrivacyBean.class);
                        listener.success("privacy", privacyBean);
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
     * Same flow again through HttpUtils.userServe, also reporting with key "privacy" and a
     * PrivacyBean.
     */
    @Override
    public void userServe(Context context, final OnCallBackListener listener) {

        HttpHeaders httpHeaders = new HttpHeaders();
        final String appid = HttpValueUtils.getAppid(context);
        httpHeaders.put("she_qu", HttpValueUtils.getCookieMD5(context, appid));
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        HttpUtils.userServe("OtherBiz", httpHeaders, appid, new HttpDataCallBack(context, listener, "") {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e("隐私协议", jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        PrivacyBean privacyBean = new Gson().fromJson(jsonObject.toString(), PrivacyBean.class);
                        listener.success("privacy", privacyBean);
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
     * Looks up chat profiles for each user name in list, one HttpUtils.userInfoByUsername request
     * per name, all sharing one HttpHeaders object. An empty list sends nothing and calls no
     * listener method; a non-200 reply is skipped without calling failed.
     */
    @Override
    public void getChatUserInfo(Context context, List<String> list, List<ChatUserInfoBean.DataBean> mList, final OnCallBackListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();

        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }
        // One ChatUtils instance serves every reply for this call, so all lookups write through
        // the same object.
        ChatUtils chatUtils = new ChatUtils(context);
        for (int i = 0; i < list.size(); i++) {

            // The loop index is copied into a final local so the anonymous callback can capture
            // it; i itself changes on each pass.
            int finalI = i;
            // Requests are started one after another without waiting, and each reply is handled on
            // its own, so success can be called once per user name.
            HttpUtils.userInfoByUsername("userInfoBiz", httpHeaders, list.get(i), new HttpDataCallBack(context) {
                @Override
                public void onSuccess(Response<String> response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getInt("code") == 200) {
                            ChatUserInfoBean bean = new Gson().fromJson(jsonObject.toString(), ChatUserInfoBean.class);

                            // mList is owned by the caller and grows across calls. Each user is
                            // stored locally as its reply arrives.
                            mList.add(bean.getData());
                            chatUtils.insterUser(bean.getData().getNickName(), bean.getData().getAvatar(), bean.getData().getUserName());
                            // The position is set on the same data object already added to mList,
                            // so both the list entry and the bean passed to success carry the
                            // index from list; for names ["x", "y"] the reply for "y" has position
                            // 1 whenever it arrives.
                            bean.getData().setPosition(finalI);
                            listener.success("userInfoByUsername",bean);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Records a share of a target; shareType is not sent to the server and is only copied onto the
     * returned bean.
     */
    @Override
    public void userShare(Context context, String targetId, String targetType,int shareType, final OnCallBackListener listener) {
        JSONObject jsonObject = new JSONObject();

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("header_device", "app");
        final String token = SPUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            httpHeaders.put("Authorization", token);
        }

        // The body holds targetId, targetType and the address from HttpValueUtils.getHttpIP; a
        // null target value is dropped from the body by Android's JSONObject.put.
        try {
            jsonObject.put("targetId", targetId);
            jsonObject.put("targetType", targetType);
            jsonObject.put("updateIp", HttpValueUtils.getHttpIP(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.userShare("OtherBiz", httpHeaders, RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), new HttpDataCallBack(context, listener, "") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("用户分享", jsonObject.toString());

                        // Only the data field is mapped onto ShareBean; if the reply has no data,
                        // getString throws and the listener is not called.
                        ShareBean shareBean = new Gson().fromJson(jsonObject.getString("data"), ShareBean.class);
                        // shareType is copied from the call's arguments, so the caller gets back
                        // the share channel it asked for alongside the server's data.
                        shareBean.setShareType(shareType);
                        listener.success("userShare", shareBean);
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
