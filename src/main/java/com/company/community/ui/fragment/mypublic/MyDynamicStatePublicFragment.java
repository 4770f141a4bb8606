/*
 * Lists published dynamic posts for a MyPublicActivity host, ten per page, with a placeholder when
 * the list is empty, and lets each row be edited or deleted. Pull-to-refresh sets pageNum to 1 and
 * load-more increments it; a "myDynamicPage" answer in success clears list on page 1, then
 * appends. Deleting runs through the adapter's down callback, a confirmation dialog and
 * DynamicStatePresenter.removeDynamic, with the chosen row held in selectData and selectPosotion
 * until success removes it. The host's loading indicator is shown before requests and closed in
 * success and error.
 */
package com.company.community.ui.fragment.mypublic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.MyPublicRefEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.adapter.MyDynamicStatePublicAdapter;
import com.company.community.ui.publicpage.MyPublicActivity;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDynamicStatePublicFragment extends Fragment implements IUserView, IDynamicStateView {

    private static final String DEFAULT = "default";
    RecyclerView dss_rcv;
    private View view;
    private String type;
    SmartRefreshLayout dss_refreshLayout;
    MyDynamicStatePublicAdapter adapter;
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    int pageNum = 1;
    String pageSize = "10";
    RelativeLayout rl_nodata;
    MessageDialog messageDialog = new MessageDialog();
    UserPresenter userPresenter = new UserPresenter(this);
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);
    /**
     * Row picked for deletion and its adapter position, set in down and used when removeDynamic
     * succeeds; a second pick before that answer overwrites both.
     */
    DynamicStateBean.RowsDTO selectData;
    int selectPosotion;
    /**
     * Set in onCreate only when the host is a MyPublicActivity; each use checks for null, so other
     * hosts get no loading indicator.
     */
    MyPublicActivity activity;
    public MyDynamicStatePublicFragment() {
    }

    public static MyDynamicStatePublicFragment newInstance(String type) {
        MyDynamicStatePublicFragment fragment = new MyDynamicStatePublicFragment();
        Bundle args = new Bundle();
        args.putString(DEFAULT, type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(DEFAULT);
        }

        if (getActivity() instanceof MyPublicActivity) {
            activity = (MyPublicActivity) getActivity();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_dynamic_state, container, false);
        setView();
        return view;
    }

    private void setView() {
        // Registered from onCreateView and unregistered in onDestroyView; EventBus throws if the
        // same instance registers twice, so the two must stay paired.
        EventBus.getDefault().register(this);
        rl_nodata = view.findViewById(R.id.rl_nodata);
        dss_refreshLayout = view.findViewById(R.id.dss_refreshLayout);
        dss_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The animation ends before pageNum is reset, so the indicator never waits for the
                // response.
                dss_refreshLayout.finishRefresh();
                pageNum = 1;
                questData();

            }
        });
        dss_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                dss_refreshLayout.finishLoadMore();
                pageNum++;
                questData();
            }
        });
        dss_rcv = view.findViewById(R.id.dss_rcv);
        dss_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyDynamicStatePublicAdapter(getActivity(), list, new MyDynamicStatePublicAdapter.ControlCallBack() {
            @Override
            public void down(DynamicStateBean.RowsDTO dto, int position) {
                // Stored before the dialog opens, because the confirm callback runs later and
                // success needs both to remove the right row.
                selectPosotion = position;
                selectData = dto;
                initDalog(dto.getId());
            }

            @Override
            public void edit(DynamicStateBean.RowsDTO dto, int position) {
                // Editing is handed to the host; with any other host the tap does nothing.
                if (getActivity() instanceof MyPublicActivity) {
                    MyPublicActivity activity = (MyPublicActivity) getActivity();
                    activity.edit(dto, position);
                }
            }
        });
        dss_rcv.setAdapter(adapter);
        questData();
    }

    public void initDalog(String targetId) {
        messageDialog.initMessageView(getActivity(), "提示", "是否删除该动态？", "确定", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void click(View view) {
                // Loading is shown before the removal request and closed in success or error.
                if (null != activity) {
                    activity.showLoading();
                }
                dynamicStatePresenter.removeDynamic(getActivity(), targetId);
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View view) {
                messageDialog.closeDialog();
            }

            @Override
            public void content(View view) {

            }
        });
        messageDialog.showDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the host's loading indicator when hosted by a MyPublicActivity; success and error
     * close it.
     */
    private void questData() {
        if (activity != null) {
            activity.showLoading();
        }
    }

    @Override
    public void success(String requestName, BaseData baseData) {
        if (TextUtils.equals(requestName, "myDynamicPage")) {
            if (activity != null) {
                activity.closeLoading();
            }
            DynamicStateBean bean = (DynamicStateBean) baseData;
            // On page 1 the old rows are dropped and the adapter is told at once, so a refresh
            // replaces the list; later pages are appended. Example: a refresh followed by one
            // load-more leaves page 1's rows followed by page 2's.
            if (pageNum == 1) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            list.addAll(bean.getRows());
            // The placeholder shows only when the list is still empty after appending.
            if (list.size() > 0) {
                adapter.notifyDataSetChanged();
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(requestName, "removeDynamic")) {
            if (activity != null) {
                activity.closeLoading();
            }
            // Removes by object equality, then animates removal at the position captured in down.
            list.remove(selectData);
            adapter.notifyItemRemoved(selectPosotion);
        }
    }

    @Override
    public void error(String requestName, String msg) {
        // Loading closes on any failed request, whatever its name, and a non-empty message is
        // shown as a short toast.
        if (activity != null) {
            activity.closeLoading();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

    /**
     * Subscribing to Object lets every event on the default bus arrive; only MyPublicRefEventBus
     * with type "0" triggers a reload from page 1. Because the subscription is sticky, an event
     * posted before registration is delivered when setView registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        if (obj instanceof MyPublicRefEventBus) {
            MyPublicRefEventBus bus = (MyPublicRefEventBus) obj;
            if (TextUtils.equals(bus.getType(), "0")) {
                pageNum = 1;
                questData();
            }

        }
    }
}
