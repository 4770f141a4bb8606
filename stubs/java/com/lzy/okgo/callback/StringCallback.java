// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): the answer to a call, its body read as text, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public abstract void onError(Response<String> response);
}
