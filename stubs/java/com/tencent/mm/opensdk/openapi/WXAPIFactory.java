// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a plain sign-in service that answers every sign-in with the code of
// this device's WeChat user (the setting community.wechat.user, which the replacement server takes as the identity) and accepts shares.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "wx_auth_code";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context appContext = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            /** A sign-in is answered as WeChat does: the app's wxapi.WXEntryActivity opens with the answer. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    appContext.startActivity(new Intent()
                            .setClassName(appContext, appContext.getPackageName() + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_CODE, System.getProperty("community.wechat.user", "wechat-user")));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = intent.getStringExtra(EXTRA_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
