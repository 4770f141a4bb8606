/*
 * Gives each screen a shared frame: the subclass layout sits inside a base layout that has a back
 * button, and the subclass hooks then run in a fixed order. It tracks keyboard visibility in
 * isKeyOpen. It keeps one reusable loading dialog. It holds an EventBus registration from onCreate
 * to onDestroy.
 */
package com.company.community.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.company.community.R;
import com.company.community.utils.SoftKeyboardUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Puts getLayoutId() under a title bar (hidden unless titleShow), then runs setView, setData and
 * onCreateAfter. Every EventBus event reaches onEventBus on the main thread while the activity
 * exists.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isKeyOpen;

    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void setView();

    protected abstract void setData();

    protected abstract void onEventBus(Object event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout baseView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        // Because baseView is passed as the root, the subclass layout is attached as its last
        // child, after the base views.
        getLayoutInflater().inflate(getLayoutId(), baseView);
        setContentView(baseView);
        findViewById(R.id.iv_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps isKeyOpen in step with the keyboard so subclasses can read it.
        SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                isKeyOpen = visible;
            }
        });
        // setView runs before registration, so events posted during it are not delivered here.
        // setData runs after registration, so events it posts on the main thread already reach
        // onEventBus.
        setView();
        EventBus.getDefault().register(this);
        setData();
        onCreateAfter(savedInstanceState);
    }

    /**
     * Runs at the end of onCreate with its saved state.
     */
    public void onCreateAfter(Bundle savedInstanceState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMain(Object event) {
        onEventBus(event);
    }

    protected void titleShow(boolean show) {
        findViewById(R.id.rl_titlebar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A transparent status bar over the content.
     */
    protected void hideBar() {
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    public void showLoading() {
        // The dialog is built once and reused. The isShowing check stops a repeat call from
        // showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A touch outside does not close the dialog. The back key still can, because
            // setCancelable is never called.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing before the first showLoading, or when the dialog is already hidden.
     */
    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the window still exists, then unregisters so no later event
        // reaches a destroyed screen.
        closeLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
