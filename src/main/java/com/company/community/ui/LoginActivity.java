/*
 * Signs a user in either with a phone number plus SMS code or through WeChat, and both routes are
 * blocked until the agreement box is ticked. The phone route requests a code through
 * UserPresenter.send, locks resending for 60 seconds, then calls UserPresenter.login with type
 * "phone". The WeChat route sends an SDK auth request; when a WXLoginEventBus carrying the auth
 * code arrives, login is called with type "wechat". The isWechat flag, set before each route,
 * tells success() which code and user type to save. After a successful login the result is saved
 * through SPUtil and the user is sent to phone binding, to profile setup, or back to the caller.
 */
package com.company.community.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.LoginBean;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.WXLoginEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.view.TVClickSpen;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements IUserView {

    EditText edt_phone;

    TextView tv_send;

    RelativeLayout rl_code_v;

    EditText edt_code;

    TextView tv_login_submit;

    ImageView iv_check;

    TextView tv_xieyi;

    /**
     * Agreement consent; both login buttons refuse to proceed while it is false.
     */
    boolean isCheck = false;

    /**
     * True while the resend countdown runs; the send button ignores clicks during that time.
     */
    boolean isSend = false;

    /**
     * Records which login route is in flight so success() stores the matching code and user type.
     */
    boolean isWechat = false;

    private ImageView iv_wx_login;

    UserPresenter userPresenter = new UserPresenter(this);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setView() {
        titleShow(true);
        edt_phone = findViewById(R.id.edt_phone);
        tv_send = findViewById(R.id.tv_send);
        rl_code_v = findViewById(R.id.rl_code_v);
        edt_code = findViewById(R.id.edt_code);


        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks another code request until the countdown's onFinish clears isSend.
                if (isSend){
                    return;
                }
                String phone = edt_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.showShortToast("请填写手机号");
                    return;
                }

                sendCode(phone);
            }
        });

        tv_login_submit = findViewById(R.id.tv_login_submit);

        tv_login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.showShortToast("请填写手机号");
                    return;
                }

                String code = edt_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)){
                    ToastUtils.showShortToast("请填写验证码");
                    return;
                }

                // Consent is checked last, so a missing phone or code is reported before the
                // agreement prompt.
                if (!isCheck){
                    ToastUtils.showShortToast("请同意相关协议");
                    return;
                }

                // Reset here because an earlier WeChat attempt may have left it true.
                isWechat = false;
                login(phone,code);
            }
        });

        iv_check = findViewById(R.id.iv_check);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is picked from the old value before flipping: tapping while unchecked
                // shows login_select_s and makes isCheck true.
                if (isCheck){
                    iv_check.setImageDrawable(getResources().getDrawable(R.drawable.login_select_us));
                }else {
                    iv_check.setImageDrawable(getResources().getDrawable(R.drawable.login_select_s));
                }
                isCheck = !isCheck;
            }
        });

        tv_xieyi = findViewById(R.id.tv_xieyi);
        initXieyi();


        iv_wx_login = (ImageView) findViewById(R.id.iv_wx_login);
        iv_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheck){
                    ToastUtils.showShortToast("请同意相关协议");
                    return;
                }
                // Set before the request because the auth result comes back later as a
                // WXLoginEventBus handled in onEventBus.
                isWechat = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // Uses the SDK API object held on HomeActivity.newIns, so that instance must
                // already exist when this button is tapped.
                HomeActivity.newIns.api.sendReq(req);
            }
        });
    }



    @Override
    protected void setData() {

    }

    private void initXieyi(){
        // The clickable ranges are character offsets into this text: 11 to 23 covers the first
        // bracketed agreement title including its brackets, and 24 to 30 the second. Any change to
        // the wording means recomputing both ranges.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意以下协议：《社趣应用用户服务协议》和《隐私协议》");
        tv_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder.setSpan(new TVClickSpen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,AgrementActivity.class).putExtra("type","fwtk"));
            }
        }),11,23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new TVClickSpen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,AgrementActivity.class).putExtra("type","ysxy"));
            }
        }),24,30, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_xieyi.setText(spannableStringBuilder);
    }

    private void sendCode(String phone){
        // Counts down 60 s in 1 s steps and shows whole seconds left, e.g. 42500 ms remaining
        // displays 42. The timer starts whether or not the send request succeeds, and isSend is
        // set on each tick.
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send.setText("验证码发送中 "+millisUntilFinished / 1000 + "s");
                isSend = true;
            }

            @Override
            public void onFinish() {
                tv_send.setText("发送验证码");
                isSend = false;
            }
        };
        countDownTimer.start();
        send(phone);
    }

    private void login(String phone,String code){
        userPresenter.login(LoginActivity.this,phone,code,"","phone");
    }

    private void send(String phone){
        userPresenter.send(this,phone);
    }



    @Override
    protected void onEventBus(Object o) {
        // LoginEventBus arrives after a completed login, including one posted by this screen's own
        // success(); it and UserInfoEventBus both close this screen.
        if (o instanceof LoginEventBus){
            finish();
        }else if (o instanceof WXLoginEventBus){
            WXLoginEventBus wxLoginEventBus = (WXLoginEventBus) o;

            // The WeChat auth code goes in the code argument with an empty phone, and type
            // "wechat" marks the request as a WeChat login.
            userPresenter.login(LoginActivity.this,"",wxLoginEventBus.getCode(),"","wechat");
        }


        if (o instanceof UserInfoEventBus){
            finish();
        }
    }

    @Override
    public void success(String interfaceName, BaseData baseData) {
        if (TextUtils.equals(interfaceName,"login")){
            LoginBean loginBean = (LoginBean) baseData;

            // Token, user id and phone are written on every successful login, replacing earlier
            // values.
            SPUtil.setString(LoginActivity.this,"token",loginBean.getToken());
            SPUtil.setString(LoginActivity.this,"userId",loginBean.getUserId());
            SPUtil.setString(LoginActivity.this,"phone",loginBean.getPhone());
            // Profile fields are written only when non-empty, so previously saved values
            // survive blanks.
            if (!TextUtils.isEmpty(loginBean.getAvatar()))
                SPUtil.setString(LoginActivity.this,"imageResult",loginBean.getAvatar());
            if (!TextUtils.isEmpty(loginBean.getNickName()))
                SPUtil.setString(LoginActivity.this,"nickName",loginBean.getNickName());

            if (!TextUtils.isEmpty(loginBean.getSex())){
                SPUtil.setString(LoginActivity.this,"sex",loginBean.getSex());
            }
            // The saved code comes from the field that matches the route used: the WeChat code for
            // WeChat, the last verification code for phone.
            if (isWechat){
                SPUtil.setString(LoginActivity.this,"code",loginBean.getWechatCode());
                SPUtil.setString(LoginActivity.this,"userType","wechat");
            }else {
                SPUtil.setString(LoginActivity.this,"code",loginBean.getLastVerificationCode());
                SPUtil.setString(LoginActivity.this,"userType","phone");
            }

            // With no phone on the account, the binding screen opens with the unionId. A first
            // login opens the profile screen without setting isLogin. Otherwise isLogin is set,
            // LoginEventBus is posted and this screen closes.
            if (TextUtils.isEmpty(loginBean.getPhone())){
                startActivity(new Intent(LoginActivity.this,WXLoginBindActivity.class).putExtra("unionId",loginBean.getUnionId()));
            }else {
                if (loginBean.getFirstLogin()){
                    startActivity(new Intent(LoginActivity.this,UserInfoActivity.class));
                }else {
                    SPUtil.setBoolean(LoginActivity.this,"isLogin",true);
                    EventBus.getDefault().post(new LoginEventBus());
                    finish();
                }
            }
        }
    }

    @Override
    public void error(String interfaceName, String errorStr) {
        // Hides the base class's loading indicator before showing a non-empty error message.
        closeLoading();
        if (!TextUtils.isEmpty(errorStr)) {
            ToastUtils.showShortToast(errorStr);
        }
    }
}
