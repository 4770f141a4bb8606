/*
 * Collects a report about a target and sends it to the server. The launching Intent supplies the
 * target code, target id and user id. Four tag views act as a single-choice group that sets `type`
 * to "1"–"4". The submit button passes the trimmed text and these values to
 * `OtherPresenter.accusation`. The result comes back through the `IOtherView` callbacks `success`
 * and `error`, and both of them close the screen.
 */
package com.company.community.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.utils.ToastUtils;

public class ReportActivity extends BaseActivity implements IOtherView {
    /**
     * `targetCode`, `userId` and `targetId` are read from Intent extras in `setView`. They are
     * null when the launcher did not supply them, and they are forwarded to `accusation`
     * unchanged.
     */
    String targetCode;
    String userId;
    String targetId;
    ImageView iv_report_back;
    TextView tip_sqds;
    TextView tip_zzmg;
    TextView tip_zycy;
    TextView tip_qzsp;
    EditText report_edt;
    TextView tv_submit;
    /**
     * Defaults to "1", the same value the first tag sets, so a submit without tapping any tag
     * still sends "1".
     */
    String type="1";
    /**
     * Created with this activity as its view, so the outcome of `accusation` arrives in `success`
     * or `error` below.
     */
    OtherPresenter otherPresenter=new OtherPresenter(this);

    @Override
    protected void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onEventBus(Object o) {

    }

    @Override
    protected void setView() {
        // The extras are read before any listener is installed, so every later submit uses these
        // values.
        targetCode=getIntent().getStringExtra("targetCode");
        targetId=getIntent().getStringExtra("targetId");
        userId=getIntent().getStringExtra("userId");

        iv_report_back=findViewById(R.id.iv_report_back);
        iv_report_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tip_sqds=findViewById(R.id.tip_sqds);
        // Each of the four tag listeners sets its own `type` and restyles all four tags. The
        // tapped tag gets white text and the `report_tip_s` background, and the others get the
        // unselect colour and `report_tip_d`. These listeners refer to tags that are assigned
        // further down, which works because clicks only happen after `setView` returns. Adding a
        // tag means updating every listener.
        tip_sqds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="1";
                tip_sqds.setTextColor(getResources().getColor(R.color.white));
                tip_sqds.setBackground(getResources().getDrawable(R.drawable.report_tip_s));
                tip_zzmg.setTextColor(getResources().getColor(R.color.unselect));
                tip_zzmg.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_zycy.setTextColor(getResources().getColor(R.color.unselect));
                tip_zycy.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_qzsp.setTextColor(getResources().getColor(R.color.unselect));
                tip_qzsp.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
            }
        });

        tip_zzmg=findViewById(R.id.tip_zzmg);
        // Second tag: `type` "2".
        tip_zzmg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="2";
                tip_zzmg.setTextColor(getResources().getColor(R.color.white));
                tip_zzmg.setBackground(getResources().getDrawable(R.drawable.report_tip_s));
                tip_sqds.setTextColor(getResources().getColor(R.color.unselect));
                tip_sqds.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_zycy.setTextColor(getResources().getColor(R.color.unselect));
                tip_zycy.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_qzsp.setTextColor(getResources().getColor(R.color.unselect));
                tip_qzsp.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
            }
        });
        tip_zycy=findViewById(R.id.tip_zycy);
        // Third tag: `type` "3".
        tip_zycy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="3";
                tip_zycy.setTextColor(getResources().getColor(R.color.white));
                tip_zycy.setBackground(getResources().getDrawable(R.drawable.report_tip_s));
                tip_sqds.setTextColor(getResources().getColor(R.color.unselect));
                tip_sqds.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_zzmg.setTextColor(getResources().getColor(R.color.unselect));
                tip_zzmg.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_qzsp.setTextColor(getResources().getColor(R.color.unselect));
                tip_qzsp.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
            }
        });
        tip_qzsp=findViewById(R.id.tip_qzsp);
        // Fourth tag: `type` "4".
        tip_qzsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="4";
                tip_qzsp.setTextColor(getResources().getColor(R.color.white));
                tip_qzsp.setBackground(getResources().getDrawable(R.drawable.report_tip_s));
                tip_sqds.setTextColor(getResources().getColor(R.color.unselect));
                tip_sqds.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_zzmg.setTextColor(getResources().getColor(R.color.unselect));
                tip_zzmg.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
                tip_zycy.setTextColor(getResources().getColor(R.color.unselect));
                tip_zycy.setBackground(getResources().getDrawable(R.drawable.report_tip_d));
            }
        });
        report_edt=findViewById(R.id.report_edt);
        tv_submit=findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked neither for emptiness nor for length here, so an empty or
                // whitespace-only report is sent as an empty string.
                String content=report_edt.getText().toString().trim();
                // The fifth argument is always the literal "1". The user's choice travels only in
                // `type`.
                otherPresenter.accusation(ReportActivity.this
                        ,content,targetCode,targetId,"1",userId,type);
            }
        });
    }

    @Override
    public void success(String caseStr, BaseData data) {
        // Only the "accusation" case shows the toast and closes the screen. Any other case string
        // leaves the activity open.
        if (TextUtils.equals(caseStr, "accusation")) {
            ToastUtils.showShortToast("反馈已提交");
            finish();
        }
    }

    @Override
    public void error(String caseStr, String msg) {
        // On failure the loading indicator is closed and the screen is finished without showing
        // `msg`.
        closeLoading();
        finish();
    }
}
