/*
 * Links a phone number to the account named by the "unionId" extra. The user requests an SMS code,
 * which starts a 60-second lock on the send button, then submits phone and code.
 * UserPresenter.login sends these with unionId and the type "phone". On a "login" result the
 * returned token, ids, phone and code are saved to preferences. First-time users are sent to
 * UserInfoActivity; others trigger a LoginEventBus broadcast, have the "isLogin" preference set,
 * and leave the screen. A UserInfoEventBus event also closes it.
 */
package com.company.community.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.LoginBean;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WXLoginBindActivity extends BaseActivity implements IUserView{

    /**
     * Guards the send button during the countdown; it is set in onTick, so it turns true on the
     * first tick and false again in onFinish.
     */
    boolean isSend = false;

    EditText edt_phone;
    TextView tv_send;
    RelativeLayout rl_code_v;
    EditText edt_code;
    TextView tv_login_submit;

    /**
     * Replaced in setView by the extra, which is null if the launching intent did not supply it.
     */
    String unionId = "";

    UserPresenter userPresenter = new UserPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxlogin_bind;
    }

    @Override
    protected void setView() {
        titleShow(true);

        unionId = getIntent().getStringExtra("unionId");

        edt_phone = findViewById(R.id.edt_phone);
        tv_send = findViewById(R.id.tv_send);
        rl_code_v = findViewById(R.id.rl_code_v);
        edt_code = findViewById(R.id.edt_code);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during an active countdown are dropped without a message.
                if(isSend)return;
                String phone = edt_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showShortToast("请填写手机号");
                    return;
                }
                // The only check on the number is that it is non-empty after trimming.
                sendCode(phone);
            }
        });

        tv_login_submit = findViewById(R.id.tv_login_submit);
        tv_login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showShortToast("请填写手机号");
                    return;
                }
                String code = edt_code.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showShortToast("请填写验证码");
                    return;
                }
                // The code only has to be non-empty; nothing checks that one was requested on this
                // screen.
                bind(phone,code);
            }
        });

    }

    @Override
    protected void setData() {

    }

    private void sendCode(String phone) {

        // blocks resending for 60 seconds while showing the remaining time
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                tv_send.setText("验证码发送中 "+(l/1000)+"s");
                isSend = true;
            }

            @Override
            public void onFinish() {
                tv_send.setText("发送验证码");
                isSend = false;
            }
        };
        countDownTimer.start();

        // The request goes out after the timer starts, so a failed send still leaves the button
        // locked until the countdown ends.
        send(phone);
    }

    private void bind(String phone,String code) {

        // Sends phone, code and unionId, with "phone" as the login type.
        userPresenter.login(this,phone,code,unionId,"phone");

    }

    private void send(String phone) {
        userPresenter.send(this,phone);
    }

    @Override
    protected void onEventBus(Object message) {
        if(message instanceof UserInfoEventBus){
            finish();
        }
    }

    @Override
    public void success(String tag, BaseData data) {
        if(TextUtils.equals(tag,"login")){
            LoginBean loginBean = (LoginBean) data;

            // Stores the session under the keys token, userId, phone, code and userType.
            SPUtil.setString(this,"token",loginBean.getToken());
            SPUtil.setString(this,"userId",loginBean.getUserId());
            SPUtil.setString(this,"phone",loginBean.getPhone());
            SPUtil.setString(this,"code",loginBean.getLastVerificationCode());
            SPUtil.setString(this,"userType","phone");

            // A first login opens UserInfoActivity without finishing here and without setting
            // "isLogin"; this screen closes later when UserInfoEventBus reaches onEventBus.
            if(loginBean.getFirstLogin()){
                startActivity(new Intent(this,UserInfoActivity.class));
            }else {
                EventBus.getDefault().post(new LoginEventBus());
                SPUtil.setBoolean(WXLoginBindActivity.this,"isLogin",true);
                finish();
            }

        }else if(TextUtils.equals(tag,"send")){

        }
    }

    @Override
    public void error(String tag, String msg) {
        // Handles failures from both the send and login requests the same way: hide the loading
        // indicator and show any non-empty message.
        closeLoading();
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.showShortToast(msg);
        }
    }
}
