/*
 * Confirms and performs account cancellation. Tapping rl_zhuxiao opens a MessageDialog, whose
 * confirm callback asks OtherPresenter.logout. A success reply tagged "logout" then logs out of
 * the Tencent IM SDK, clears stored preferences, broadcasts LoginOutEventBus and closes the
 * screen.
 */
package com.company.community.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.EventBus;

public class CancellationFirstActivity extends BaseActivity implements IOtherView {
    ImageView iv_back;
    RelativeLayout rl_zhuxiao;
    /**
     * One dialog instance is reused; initMessageView reconfigures it on each tap before
     * showDialog.
     */
    MessageDialog messageDialog = new MessageDialog();
    OtherPresenter otherPresenter = new OtherPresenter(this);

    @Override
    protected void setView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_zhuxiao = findViewById(R.id.rl_zhuxiao);
        rl_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDalog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancellation_first;
    }

    @Override
    protected void setData() {

    }


    @Override
    protected void onEventBus(Object msg) {

    }

    public void initDalog() {
        messageDialog.initMessageView(this, "提示", "请再次确认是否注销账号？", "确认", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void click(View v) {
                // The request is sent and the dialog closed straight away; no loading indicator is
                // shown while the reply is pending.
                otherPresenter.logout(CancellationFirstActivity.this);
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View v) {
                messageDialog.closeDialog();
            }

            @Override
            public void content(View v) {

            }
        });
        messageDialog.showDialog();
    }

    @Override
    public void success(String tag, BaseData msg) {
        // Replies with any other tag fall through with no action.
        if (TextUtils.equals(tag,"logout")){
            //退出登录
            V2TIMManager.getInstance().logout(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Log.i("imsdk", "success");
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
                }
            });
            // Preferences are cleared before the event is posted, so any receiver of
            // LoginOutEventBus finds them already cleared.
            SPUtil.clear(this);
            EventBus.getDefault().post(new LoginOutEventBus());
            // finish follows the broadcast, so this screen closes whether or not other screens
            // react to the event.
            finish();
        }
    }

    /**
     * The server's refusal is shown; the screen stays open.
     */
    @Override
    public void error(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
