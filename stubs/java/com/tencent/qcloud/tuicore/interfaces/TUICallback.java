// Stand-in for TUICore's TUICallback (com.tencent.qcloud.tuicore.interfaces): result of a login or logout.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
