/*
 * Shows the signed-in user's saved (favourited) dynamic posts in a vertical list, filtered by
 * search text that arrives through EventBus. onCreateView wires the views and adapter in setView,
 * registers for events, then asks for page 1. Every request goes through questFavoriteData, which
 * reads location and school code from SPUtil and calls the presenter. Results come back through
 * success or error, which share the list and pageIndex with the refresh, load-more and event
 * handlers. Page 1 replaces the list; later pages append to it.
 */
package com.company.community.ui.fragment.collect;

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
import com.company.community.bean.event.SearchContentEventBus;
import com.company.community.bean.event.collect.CollectDynamicStateEmptyEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.ui.SearchActivity;
import com.company.community.ui.adapter.CollectDynamicStateAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏--动态
 */
public class CollectDynamicStateFragment extends Fragment implements IDynamicStateView {

    /**
     * Bundle key under which newInstance stores type and onCreate reads it back.
     */
    private static final String DEFAULT = "dynamicstate";

    private String type;

    private View view;
    SearchActivity activity;
    RecyclerView rcv;
    SmartRefreshLayout dsd_refreshLayout;
    RelativeLayout rl_nodata;
    CollectDynamicStateAdapter adapter;
    /**
     * Rows shown by the adapter: success clears this list on page 1 and appends to it on later
     * pages, then notifies the adapter.
     */
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    /**
     * Search keyword sent with each request; it stays empty until a SearchContentEventBus arrives.
     */
    String content = "";

    /**
     * Built with this fragment as its view, so the presenter's answers come back through success
     * and error below.
     */
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);
    /**
     * One-based page number, sent as a string. Refresh and search reset it to 1, and load-more
     * raises it.
     */
    int pageIndex = 1;

    public static CollectDynamicStateFragment newInstance(String type) {
        CollectDynamicStateFragment fragment = new CollectDynamicStateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CollectDynamicStateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor instead of
        // newInstance, and then type stays null.
        if (getArguments() != null) {
            type = getArguments().getString(DEFAULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search_dynamicstate, container, false);
        if (getActivity() instanceof SearchActivity) {
            activity = (SearchActivity) getActivity();
        }
        setView();
        // onEvent is sticky, so registering delivers the last posted search or empty event at once
        // on the main thread, after setView() has found the views and before setData() runs.
        EventBus.getDefault().register(this);
        setData();
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        dsd_refreshLayout = view.findViewById(R.id.dsd_refreshLayout);
        dsd_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The pull indicator closes at once; progress is shown through
                // activity.showLoading in questFavoriteData instead.
                dsd_refreshLayout.finishRefresh();
                pageIndex = 1;
                questFavoriteData();
            }
        });
        dsd_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                dsd_refreshLayout.finishLoadMore();
                // For example, after pages 1 and 2 are loaded, this asks for "3" with page size
                // "20".
                ++pageIndex;
                questFavoriteData();
            }
        });

        rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectDynamicStateAdapter(getActivity(), list);
        rcv.setAdapter(adapter);
    }

    private void setData() {
        questFavoriteData();
    }

    private void questFavoriteData() {
        // activity is null when the host is not a SearchActivity, and then no loading dialog is
        // shown.
        if (activity != null) {
            activity.showLoading();
        }

        String lat = SPUtil.getString(getActivity(), "lat", "");
        String lng = SPUtil.getString(getActivity(), "long", "");
        String schoolCode = SPUtil.getString(getActivity(), "schoolCode", "");
        // Arguments go in order: keyword, latitude, longitude, school code, page number and page
        // size 20. Missing preferences are sent as empty strings.
        dynamicStatePresenter.favoriteDynamic(getActivity(), content, lat, lng, schoolCode, "" + pageIndex, "20");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof SearchContentEventBus) {
            // A new keyword restarts at page 1, so success clears the old results before adding
            // the new ones.
            content = ((SearchContentEventBus) object).getContent();
            pageIndex = 1;
            questFavoriteData();
        } else if (object instanceof CollectDynamicStateEmptyEventBus) {
            // Only shows the empty view; the list and adapter are left as they are.
            rl_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void success(String type, BaseData baseData) {
        // The view callback is shared by every presenter request, so only "favoriteDynamic"
        // answers are handled here.
        if (TextUtils.equals(type, "favoriteDynamic")) {
            if (activity != null) {
                activity.closeLoading();
            }
            DynamicStateBean result = (DynamicStateBean) baseData;
            // Example: with 40 rows from pages 1 and 2, a refresh sets pageIndex to 1, so its
            // answer clears the 40 rows before adding the new page.
            if (pageIndex == 1) {
                list.clear();
            }
            list.addAll(result.getRows());
            adapter.notifyDataSetChanged();
            // The empty view follows the total list size, not the size of this page, so a short
            // last page keeps earlier rows visible.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String type, String msg) {
        if (activity != null) {
            activity.closeLoading();
        }
        // A failed load-more gives its page back, so the next one asks for the same page again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
