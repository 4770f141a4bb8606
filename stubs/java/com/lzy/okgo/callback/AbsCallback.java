// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback): turns the raw answer into T and hears the outcome on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    /** Runs on okhttp's thread, before onSuccess or onError is posted to the main thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
