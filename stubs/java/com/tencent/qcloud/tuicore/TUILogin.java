// Stand-in for TUICore's TUILogin (com.tencent.qcloud.tuicore): logs the chat user in and out of the in-process chat.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    /**
     * context and sdkAppId are ignored, whereas the real TUILogin initialises the IM SDK with them
     * before logging in.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, toV2TIMCallback(callback));
    }

    public static void logout(TUICallback callback) {
        V2TIMManager.getInstance().logout(toV2TIMCallback(callback));
    }

    private static V2TIMCallback toV2TIMCallback(TUICallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }
}
