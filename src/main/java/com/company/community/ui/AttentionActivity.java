/*
 * Lists the users the current user follows and lets rows be unfollowed. setData asks
 * UserPresenter.followPage for the rows, which are appended into the list the AttentionAdapter was
 * built with. An unfollow goes through OtherPresenter.followCancel and removes the row on success.
 * The activity is the view for both presenters, so a single success/error pair serves both and
 * branches on the tag. Follow changes made elsewhere arrive as UserFollowEventBus and update
 * matching rows in place.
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
import com.company.community.bean.AttentionBean;
import com.company.community.bean.event.UserFollowEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.adapter.AttentionAdapter;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements IUserView, IOtherView {


    ImageView iv_gz_back;
    /**
     * Refresh and load-more only end their animations at once; neither gesture requests any data.
     */
    SmartRefreshLayout attention_refreshLayout;
    RecyclerView rcv;
    RelativeLayout rl_nodata;
    AttentionAdapter adapter;
    /**
     * Shared by reference with the adapter, so it must be changed in place and each change
     * followed by a notify call.
     */
    List<AttentionBean.RowsBean> list = new ArrayList<>();
    UserPresenter userPresenter = new UserPresenter(this);
    OtherPresenter otherPresenter = new OtherPresenter(this);

    @Override
    protected void setView() {
        rl_nodata = findViewById(R.id.rl_nodata);
        iv_gz_back = findViewById(R.id.iv_gz_back);
        iv_gz_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        attention_refreshLayout = findViewById(R.id.attention_refreshLayout);
        attention_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                attention_refreshLayout.finishRefresh();
            }
        });
        attention_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                attention_refreshLayout.finishLoadMore();
            }
        });

        rcv = findViewById(R.id.rcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(linearLayoutManager);
        adapter = new AttentionAdapter(this, list);
        rcv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }


    private void questFollowData() {
        showLoading();
        userPresenter.followPage(this);
    }

    @Override
    protected void setData() {
        questFollowData();
    }

    /**
     * Set by attentionCancel and read when the followCancel reply arrives; only the most recently
     * tapped row is kept.
     */
    AttentionBean.RowsBean selectRowsBean;
    int selectPosition;

    /**
     * Called by the adapter with the row and its adapter position. The position must still index
     * that row when the reply comes back, because it drives the removal animation.
     */
    public void attentionCancel(AttentionBean.RowsBean rowsBean, int position) {
        showLoading();
        selectRowsBean = rowsBean;
        selectPosition = position;
        otherPresenter.followCancel(this, rowsBean.getUserId());
    }

    @Override
    protected void onEventBus(Object msg) {
        if (msg instanceof UserFollowEventBus) {
            UserFollowEventBus userFollowEventBus = (UserFollowEventBus) msg;
            // Every row with the matching user id is updated, not just the first, and each gets
            // its own change notification.
            for (int i = 0; i < list.size(); i++) {
                AttentionBean.RowsBean rowsBean = list.get(i);
                if (TextUtils.equals(rowsBean.getUserId(), userFollowEventBus.getUserId())) {
                    rowsBean.setCurrentFollow(userFollowEventBus.isFollow());
                    adapter.notifyItemChanged(i);
                }
            }

        }
    }

    @Override
    public void success(String tag, BaseData msg) {
        if (TextUtils.equals(tag, "followPage")) {
            closeLoading();
            AttentionBean bean = (AttentionBean) msg;
            // Rows are appended, and the inserted range is announced from 0 to the full size,
            // which matches the change when the list was empty before this reply.
            list.addAll(bean.getRows());
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                adapter.notifyItemRangeInserted(0, list.size());
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals(tag, "followCancel")) {
            closeLoading();
            // remove(Object) drops the first element equal to the stored bean, while the animation
            // uses the stored position; e.g. tapping row 2 removes that bean and animates slot 2.
            list.remove(selectRowsBean);
            adapter.notifyItemRemoved(selectPosition);
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String tag, String error) {
        closeLoading();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShortToast(error);
        }
    }
}
