/*
 * Shows the activity_cancellation_two layout without requesting any data; its only behavior is
 * finishing from the back button, and its setData and onEventBus hooks are left empty.
 */
package com.company.community.ui;

import android.view.View;
import android.widget.ImageView;

import com.company.community.R;
import com.company.community.base.BaseActivity;

public class CancellationTwoActivity extends BaseActivity {
    ImageView iv_back;
    @Override
    protected void setView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancellation_two;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void onEventBus(Object msg) {

    }
}
