/*
 * Launch screen that chooses between a first-run consent dialog and a token refresh. setView reads
 * the "type" and "id" extras and the stored isFirst flag. setData builds the dialog and either
 * shows it on first launch or asks OtherPresenter to refresh the token. Accepting the dialog opens
 * HomeActivity at once and records that consent was given. A refresh result of either kind starts
 * a three-second countdown that then opens HomeActivity with the saved extras; an error first
 * clears stored data and posts a logout event.
 */
package com.company.community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.utils.SPUtil;
import com.company.community.view.MessageDialog;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity implements IOtherView{

    TextView splash_downtime;
    MessageDialog messageDialog = new MessageDialog();

    OtherPresenter otherPresenter = new OtherPresenter(this);

    /**
     * The field default is overwritten in setView by the stored value, which itself defaults to
     * true when never saved.
     */
    boolean isFirst = true;

    /**
     * getStringExtra returns null when an extra is absent, so these can be null; jump passes them
     * on as they are.
     */
    String wxType = "";
    String wxId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setView() {

        if(getIntent()!=null){
            wxType = getIntent().getStringExtra("type");
            wxId = getIntent().getStringExtra("id");
        }

        hideBar();
        splash_downtime = findViewById(R.id.splash_downtime);

        // setData reads this to decide which path to take.
        isFirst = SPUtil.getBoolean(this,"isFirst",true);

    }

    @Override
    protected void setData() {
        Spanned spanned = Html.fromHtml("社趣APP采用严格的数据安全措施保护您的隐私安全。请充分阅读<font color='#0D990A'>《隐私政策》</font>，点击【同意并使用】。您也可以选择【不同意并退出】社趣将无法为您提供产品服务。");
        messageDialog.initMessageView(this, "提示", spanned, new MessageDialog.onDialogClickListener() {
            @Override
            public void click(View view) {
                // This path passes an empty "path" extra and not the saved "type"/"id" values;
                // storing isFirst as false makes later launches skip the dialog.
                startActivity(new Intent(SplashActivity.this,HomeActivity.class).putExtra("path",""));
                SPUtil.setBoolean(SplashActivity.this,"isFirst",false);
                messageDialog.closeDialog();
                finish();
            }

            @Override
            public void cancel(View view) {
                messageDialog.closeDialog();
                // Ends the whole process rather than only this activity.
                System.exit(0);
            }

            @Override
            public void content(View view) {
                startActivity(new Intent(SplashActivity.this, AgrementActivity.class).putExtra("type","ysxy"));
            }
        });

        // first launch shows the privacy dialog, later launches refresh the token
        if(isFirst){
            messageDialog.showDialog();
        }else {
            questRefreshTokenData();
        }



    }

    private void questRefreshTokenData() {
        otherPresenter.refreshToken(this);
    }

    private void skip() {
        // 3000 ms total with a tick each 1000 ms; the label shows whole seconds by integer
        // division, so 2999 ms left displays 2.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
                splash_downtime.setText(l/1000+"");
            }
            @Override
            public void onFinish() {
                jump();
            }
        };
        countDownTimer.start();
    }

    private void jump() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class).putExtra("type",wxType).putExtra("id",wxId));
        finish();
    }

    @Override
    protected void onEventBus(Object message) {

    }

    @Override
    public void success(String tag, BaseData data) {
        // Only the "refreshToken" result starts the countdown.
        if(TextUtils.equals(tag,"refreshToken")){
            skip();
        }
    }

    @Override
    public void error(String tag, String msg) {
        // Any refresh failure is handled as a logout: preferences cleared, event posted and flag
        // reset, yet the countdown still leads to HomeActivity.
        SPUtil.clear(this);
        EventBus.getDefault().post(new LoginOutEventBus());
        BaseApplication.newIns.isLogin = false;
        skip();
    }
}
