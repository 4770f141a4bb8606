/*
 * Receives the result of the SDK's login authorization. Handing the launching intent to the API
 * makes it call back onResp, which posts the authorization code on the default EventBus only for a
 * successful SendAuth response, then closes the screen in every case.
 */
package com.company.community.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.company.community.R;
import com.company.community.bean.event.WXLoginEventBus;
import com.company.community.ui.HomeActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 微信回调页面，收到授权结果后把 code 交给登录页
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_entry);
        HomeActivity.newIns.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXLoginEventBus(((SendAuth.Resp) resp).code));
        }
        // Runs for failed or cancelled responses too, so the screen never stays open after a
        // callback.
        finish();
    }
}
