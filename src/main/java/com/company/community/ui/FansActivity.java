/*
 * Lists the current user's followers and lets each row be followed back or unfollowed. setData
 * loads the list through UserPresenter.fansPage. A row tap goes through follow, which chooses
 * OtherPresenter.follow or followCancel from the row's current flag. Replies from both presenters
 * share one success method keyed by tag, and follow results flip the flag on the stored row rather
 * than removing it.
 */
package com.company.community.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.FansBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.adapter.FansAdapter;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements IOtherView, IUserView {


    ImageView iv_fans_back;
    SmartRefreshLayout fans_refreshLayout;
    RecyclerView rcv;
    RelativeLayout rl_nodata;
    FansAdapter adapter;
    List<FansBean.RowsBean> list = new ArrayList<>();
    OtherPresenter otherPresenter = new OtherPresenter(this);
    UserPresenter userPresenter = new UserPresenter(this);

    @Override
    protected void setView() {
        rl_nodata = findViewById(R.id.rl_nodata);
        iv_fans_back = findViewById(R.id.iv_fans_back);
        iv_fans_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both gestures end their animations at once and never reload or page the list.
        fans_refreshLayout = findViewById(R.id.fans_refreshLayout);
        fans_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fans_refreshLayout.finishRefresh();
            }
        });
        fans_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fans_refreshLayout.finishLoadMore();
            }
        });

        rcv = findViewById(R.id.rcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(linearLayoutManager);
        adapter = new FansAdapter(this, list);
        rcv.setAdapter(adapter);

    }

    @Override
    protected void setData() {
        questFansData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    private void questFansData() {
        showLoading();
        // The list is not cleared before this request, so the rows of each reply are appended to
        // whatever it already holds.
        userPresenter.fansPage(this, "");
    }

    /**
     * The only link between a tap and its reply: the reply updates whichever row this index points
     * at when it arrives.
     */
    int selectPosition;

    public void follow(FansBean.RowsBean rowsBean, int position) {
        showLoading();
        selectPosition = position;
        // The current flag picks the request, so tapping a followed row unfollows and tapping an
        // unfollowed row follows.
        if (rowsBean.isCurrentFollow()) {
            otherPresenter.followCancel(this, rowsBean.getUserId());
        } else {
            otherPresenter.follow(this, rowsBean.getUserId());
        }
    }

    @Override
    protected void onEventBus(Object msg) {

    }

    @Override
    public void success(String tag, BaseData msg) {
        if (TextUtils.equals(tag, "followCancel")) {
            closeLoading();
            // The row keeps its place; only its flag changes, and just that item is redrawn.
            list.get(selectPosition).setCurrentFollow(false);
            adapter.notifyItemChanged(selectPosition);
        } else if (TextUtils.equals(tag, "follow")) {
            closeLoading();
            list.get(selectPosition).setCurrentFollow(true);
            adapter.notifyItemChanged(selectPosition);
        } else if (TextUtils.equals(tag, "fansPage")) {
            closeLoading();
            FansBean bean = (FansBean) msg;
            // Rows are appended and the whole adapter is refreshed; when the combined list is
            // empty, the no-data view is shown instead.
            list.addAll(bean.getRows());
            if (list.size() > 0){
                rl_nodata.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }else {
                rl_nodata.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void error(String tag, String error) {
        // Every failure, whatever its tag, closes the loading indicator and toasts a non-empty
        // message, leaving the list and its flags unchanged.
        closeLoading();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShortToast(error);
        }
    }
}
