package com.company.community.http;

import android.content.Context;
import android.util.Log;

import com.company.community.base.BaseActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Callers handle the answer in onSuccess. A failed request only closes the caller's loading
 * overlay and is logged; no listener hears of it.
 */
public abstract class HttpDataCallBack extends StringCallback {

    private final Context context;

    public HttpDataCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Response<String> response) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).closeLoading();
        }
        Log.e("HttpDataCallBack", "request failed, HTTP " + response.code(), response.getException());
    }
}
