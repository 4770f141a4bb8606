/*
 * Sets up app-wide state at start. It stores itself in a static field, reads the saved login flag,
 * and builds the OkHttp client that OkGo uses. When the community.server property is set, an
 * interceptor rewrites the scheme, host and port of matching requests to that server. Path and
 * query stay unchanged.
 */
package com.company.community.base;

import android.app.Application;
import android.text.TextUtils;

import com.company.community.utils.SPUtil;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseApplication extends Application {

    public static BaseApplication newIns;

    public boolean isLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        newIns = this;
        // Read once at start. A value saved later is not seen here until the field is set again.
        isLogin = SPUtil.getBoolean(this, "isLogin", false);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The server setting: the system property community.server takes the requests aimed at
        // the app's server.
        String server = System.getProperty("community.server");
        if (!TextUtils.isEmpty(server)) {
            // HttpUrl.get throws IllegalArgumentException for a malformed value, which ends
            // onCreate.
            final HttpUrl serverUrl = HttpUrl.get(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    // Only plain http requests to this fixed host and port are rewritten. All
                    // other requests pass on unchanged.
                    if (url.scheme().equals("http") && url.host().equals("203.0.113.10") && url.port() == 8088) {
                        url = url.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        // Runs with or without the interceptor, so OkGo gets a plain client when the property is
        // absent.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }
}
