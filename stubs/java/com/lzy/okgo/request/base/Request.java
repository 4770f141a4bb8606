// Stand-in for OkGo's Request (com.lzy.okgo.request.base): builder shared by all methods; runs the call on okhttp's dispatcher.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<R extends Request<R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Nothing cancels by tag, so the tag is not kept. */
    public R tag(Object tag) {
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * No onStart or onFinish is called around the call here and no cache mode is consulted, unlike
     * OkGo, which does both.
     */
    public <T> void execute(AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = generateRequest();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainHandler, callback, new Response<>(null, -1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                Response<T> response;
                try (raw) {
                    response = code == 404 || code >= 500
                            ? new Response<>(null, code, new IOException("HTTP " + code + " " + raw.message()))
                            : new Response<>(callback.convertResponse(raw), code, null);
                } catch (Throwable e) {
                    response = new Response<>(null, code, e);
                }
                deliver(mainHandler, callback, response);
            }
        });
    }

    private static <T> void deliver(Handler mainHandler, AbsCallback<T> callback, Response<T> response) {
        mainHandler.post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
