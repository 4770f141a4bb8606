// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): the answer to a call, its body read as text, on the main thread.
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
