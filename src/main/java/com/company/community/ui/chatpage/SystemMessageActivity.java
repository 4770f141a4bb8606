/*
 * Lists system notices page by page, with pull-to-refresh and load-more. setView wires the views
 * and gives the adapter the shared list, and setData requests page pageNum from
 * OtherPresenter.noticeList. On success, page 1 replaces the list and later pages append to it,
 * and the adapter is told the exact removed and inserted ranges. On failure, the loading state
 * closes and any message is shown as a toast.
 */
package com.company.community.ui.chatpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.SysTemMessageBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements IOtherView {
    ImageView iv_back;
    RecyclerView rcv;
    RelativeLayout rl_nodata;
    SmartRefreshLayout smf;
    List<SysTemMessageBean.RowsDTO> list = new ArrayList<>();
    /**
     * Pages start at 1. Refresh resets to 1 and load-more increments before requesting, so after
     * two load-mores the request is for page 3.
     */
    int pageNum = 1;
    OtherPresenter otherPresenter = new OtherPresenter(this);
    SysTemMessageAdapter adapter;


    @Override
    protected void setView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_nodata = findViewById(R.id.rl_nodata);
        smf = findViewById(R.id.smf);
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both indicators close immediately; the loading state shown in setData covers the
                // wait.
                smf.finishRefresh();
                pageNum=1;
                setData();
            }
        });

        smf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                smf.finishLoadMore();
                pageNum++;
                setData();
            }
        });
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list instance, so success must change it in place.
        adapter = new SysTemMessageAdapter(this, list);
        rcv.setAdapter(adapter);
    }

    @Override
    protected void setData() {
        // Each request shows the loading state, which is closed by success for noticeList or by
        // error.
        showLoading();
        otherPresenter.noticeList(this,pageNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onEventBus(Object messageEvent) {

    }

    @Override
    public void success(String method, BaseData baseData) {
        if (TextUtils.equals(method, "noticeList")) {
            closeLoading();
            SysTemMessageBean sysTemMessageBean = (SysTemMessageBean) baseData;

            // Page 1 replaces the list: the old rows are announced removed and the list is
            // cleared. Later pages append, so with 10 rows held and 10 returned, rows 10 to 19 are
            // announced inserted.
            if (pageNum == 1) {
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }
            int position = list.size();
            list.addAll(sysTemMessageBean.getRows());
            adapter.notifyItemRangeInserted(position, sysTemMessageBean.getRows().size());

            // An empty page 1 shows rl_nodata; an empty later page keeps the earlier rows and
            // leaves rl_nodata hidden.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String method, String message) {
        closeLoading();
        // A null or empty message shows no toast; the loading state is closed either way.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(message);
        }
    }
}
