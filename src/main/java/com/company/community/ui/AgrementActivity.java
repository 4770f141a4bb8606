/*
 * Shows one policy text fetched from the server. setView wires the back button and a scrollable
 * TextView, and setData picks which OtherPresenter request to send based on the "type" extra.
 * success then renders the returned bean's name as the title and its content parsed as HTML.
 */
package com.company.community.ui;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.PrivacyBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.utils.ToastUtils;

public class AgrementActivity extends BaseActivity implements IOtherView {
    ImageView iv_back;
    TextView tv;
    String type;
    TextView tv_title_title;
    OtherPresenter otherPresenter = new OtherPresenter(this);

    @Override
    protected void setView() {
        // Read before setData runs; a missing extra leaves type null, which matches neither string
        // and falls through to privacy().
        type = getIntent().getStringExtra("type");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv = findViewById(R.id.tv);
        // Lets the TextView scroll long content by itself instead of sitting inside a ScrollView.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_title_title = findViewById(R.id.tv_title_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agrement;
    }

    @Override
    protected void setData() {
        if (TextUtils.equals(type,"ysxy")){
            otherPresenter.userPrivacy(this);
        }else if (TextUtils.equals(type,"fwtk")){
            otherPresenter.userServe(this);
        }else {
            otherPresenter.privacy(this);
        }
    }

    @Override
    protected void onEventBus(Object msg) {

    }

    @Override
    public void success(String tag, BaseData msg) {
        // Only a reply tagged "privacy" is rendered; replies with any other tag are ignored.
        if (TextUtils.equals(tag,"privacy")){
            PrivacyBean bean = (PrivacyBean) msg;
            tv_title_title.setText(bean.getData().getName());
            tv.setText(Html.fromHtml(bean.getData().getContent()));
        }
    }

    @Override
    public void error(String tag, String error) {
        // A failure closes the loading indicator and toasts a non-empty message, leaving the
        // screen open.
        closeLoading();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShortToast(error);
        }
    }
}
