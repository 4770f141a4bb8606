/*
 * Builds a settings screen where setView binds every row. The rows cover two image switches kept
 * only in fields, navigation chosen by login state, cache size display and clearing, version
 * display, an upgrade check, logout and account cancellation. Network work goes through
 * OtherPresenter, whose results come back through success and error keyed by tag. "upgrade" leads
 * to showUpdate, then, after the install permission is granted, to update, which downloads and
 * opens the package. "logout" clears local login state, posts LoginOutEventBus and finishes; that
 * same event arriving in onEventBus also closes this screen.
 */
package com.company.community.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.UpdateBean;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.CacheDataManager;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.VersionUtils;
import com.company.community.view.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements IOtherView{

    /**
     * Tap targets for each setting; they are only bound in setView.
     */
    RelativeLayout rl_message,rl_grcx,rl_ysxy,rl_fwtk,rl_clear,rl_update,rl_loginout,rl_recommend,rl_cancellation,rl_beian;
    ImageView iv_switch,iv_recommend_switch,iv_back;
    TextView tv_cache, tv_version;

    /**
     * Starts false, so the message switch first shows the closed drawable; the value lives only in
     * this field and is not written to preferences.
     */
    boolean isOpen = false;
    /**
     * Starts true; setView does not draw an initial image for this switch, and the first tap sets
     * the closed drawable and flips the value to false.
     */
    boolean isRecommendOpen = true;

    ProgressBar progress_bar;
    LinearLayout ll_progress_bar;

    /**
     * Created with this view at field initialisation, so every request it runs reports back
     * through success or error below.
     */
    OtherPresenter otherPresenter = new OtherPresenter(this);
    MessageDialog messageDialog = new MessageDialog();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setView() {

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_progress_bar = findViewById(R.id.ll_progress_bar);
        progress_bar = findViewById(R.id.progress_bar);

        iv_switch = findViewById(R.id.iv_switch);
        // Draws the starting image from isOpen before any tap.
        if(isOpen){
            iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
        }else {
            iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
        }
        rl_message = findViewById(R.id.rl_message);
        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is picked from the value before it flips, so the image ends up
                // matching the new state: false draws open, then isOpen becomes true.
                if(isOpen){
                    iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
                }else {
                    iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
                }
                isOpen = !isOpen;
            }
        });
        rl_grcx = findViewById(R.id.rl_grcx);
        rl_grcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the application-wide login flag at tap time, so the target screen follows
                // the current session.
                if(BaseApplication.newIns.isLogin){
                    startActivity(new Intent(SettingActivity.this,UserInfoActivity.class));
                }else {
                    startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                }
            }
        });
        rl_ysxy = findViewById(R.id.rl_ysxy);
        rl_ysxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AgrementActivity.class).putExtra("type","ysxy"));
            }
        });
        rl_fwtk = findViewById(R.id.rl_fwtk);
        rl_fwtk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AgrementActivity.class).putExtra("type","fwtk"));
            }
        });
        tv_cache = findViewById(R.id.tv_cache);

        // If reading the cache size throws, the trace is printed and the label keeps whatever text
        // the layout gave it.
        try {
            tv_cache.setText(CacheDataManager.getTotalCacheSize(this));
        } catch (Exception e){
            e.printStackTrace();
        }

        rl_clear = findViewById(R.id.rl_clear);
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheDataManager.clearAllCache(SettingActivity.this);
                // The label is set directly after clearing rather than measured again.
                tv_cache.setText("0MB");
            }
        });

        rl_update = findViewById(R.id.rl_update);
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response arrives in success under the tag "upgrade".
                otherPresenter.upgrade(SettingActivity.this);
            }
        });
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("V" + VersionUtils.getVersionName(this));

        rl_loginout = findViewById(R.id.rl_loginout);
        rl_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes right after the request is issued, without waiting for its
                // result.
                otherPresenter.logout(SettingActivity.this);
                finish();
            }
        });

        rl_recommend = findViewById(R.id.rl_recommend);
        iv_recommend_switch = findViewById(R.id.iv_recommend_switch);
        rl_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRecommendOpen){
                    iv_recommend_switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
                }else {
                    iv_recommend_switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
                }
                isRecommendOpen = !isRecommendOpen;
            }
        });

        rl_cancellation = findViewById(R.id.rl_cancellation);
        rl_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,CancellationFirstActivity.class));
            }
        });
        rl_beian = findViewById(R.id.rl_beian);
        rl_beian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address in whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void onEventBus(Object message) {
        // Any logout event closes this screen, including the one success posts.
        if(message instanceof LoginOutEventBus){
            finish();
        }
    }

    @Override
    public void success(String tag, BaseData data) {
        // The tag tells which presenter request finished; other tags are ignored.
        if(TextUtils.equals(tag,"upgrade")){
            showUpdate((UpdateBean)data);
        }else if(TextUtils.equals(tag,"logout")){
            // Both callbacks are empty, so local state below is cleared whether or not this logout
            // succeeds.
            TUILogin.logout(new TUICallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
            // Clears the in-memory flag and stored preferences before broadcasting, so listeners
            // that react to the event already see a logged-out state.
            BaseApplication.newIns.isLogin = false;
            SPUtil.clear(this);
            EventBus.getDefault().post(new LoginOutEventBus());
            finish();
        }
    }

    @Override
    public void error(String tag, String msg) {
        // Hides the base activity's loading indicator first; an empty message shows no toast.
        closeLoading();
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.showShortToast(msg);
        }
    }


    /**
     * Holds the most recent dialog; showUpdate replaces it with a new instance on each call.
     */
    Dialog dialogUpdate = null;
    private void showUpdate(UpdateBean updateBean) {

        // The message joins the server's version name with a wording that differs when type is 2;
        // the only button asks for the install-packages permission before downloading.
        dialogUpdate = new AlertDialog.Builder(this)
                .setTitle("更新")
                .setMessage("发现新版本" + updateBean.getData().getVersionName() + (updateBean.getData().getType()==2?" 请升级":",是否更新"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XXPermissions.with(SettingActivity.this).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Continues only when every requested permission was granted; a
                                // partial grant leaves the download unstarted.
                                if (!all) {
                                    return;
                                }
                                update(updateBean);
                            }

                        });
                    }
                }).create();

        // type 2 marks a forced update that cannot be dismissed
        if(updateBean.getData().getType()==2) {
            dialogUpdate.setCancelable(false);
        }

        // The dialog is built on every response but shown only for a newer build: server code 12
        // against installed 11 shows it, while 12 against 12 shows nothing.
        if(updateBean.getData().getVersionCode()>VersionUtils.getVersionCode(this)){
            if(!dialogUpdate.isShowing()) {
                dialogUpdate.show();
            }
        }
    }

    // Downloads the package, then hands it to the system installer.
    private void update(UpdateBean updateBean) {
        // Revealed before the request starts and hidden again in both callbacks.
        ll_progress_bar.setVisibility(View.VISIBLE);
        // Saves to the app's external Downloads directory under the fixed name update.apk.
        OkGo.<File>get(updateBean.getData().getUrl()).execute(new FileCallback(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), "update.apk") {
            @Override
            public void onSuccess(Response<File> response) {
                ll_progress_bar.setVisibility(View.GONE);
                // The authority string must match a FileProvider declared for the app, or no
                // content URI can be built for the file.
                Uri uri = FileProvider.getUriForFile(SettingActivity.this, "com.company.community.fileprovider", response.body());
                // The read-permission flag lets the installer open the content URI the provider
                // issued.
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }

            @Override
            public void onError(Response<File> response) {
                // A failed download only hides the progress area; no message is shown.
                ll_progress_bar.setVisibility(View.GONE);
            }
        });
    }

}
