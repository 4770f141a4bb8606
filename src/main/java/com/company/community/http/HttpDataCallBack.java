package com.company.community.http;

import android.content.Context;
import android.util.Log;

import com.company.community.base.BaseActivity;
import com.company.community.mvp.base.OnCallBackListener;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Callers handle the answer in onSuccess. A failed request (no connection, or an HTTP error)
 * closes the caller's loading overlay and is logged; a listener given with the call's failure tag
 * hears of it through failed, as it hears of a refusal.
 */
public abstract class HttpDataCallBack extends StringCallback {

    private final Context context;
    private final OnCallBackListener listener;
    private final String tag;

    public HttpDataCallBack(Context context) {
        this(context, null, null);
    }

    public HttpDataCallBack(Context context, OnCallBackListener listener, String tag) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void onError(Response<String> response) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).closeLoading();
        }
        Log.e("HttpDataCallBack", "request failed, HTTP " + response.code(), response.getException());
        if (listener != null) {
            listener.failed(tag, "网络请求失败，请重试");
        }
    }
}
