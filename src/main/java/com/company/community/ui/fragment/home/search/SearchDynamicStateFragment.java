/*
 * Shows paged search results fetched with DynamicStatePresenter.hotDynamic for the current
 * keyword. onCreateView registers with EventBus, builds the list and requests page 1. A sticky
 * SearchContentEventBus event sets a new keyword and restarts at page 1, pull-to-refresh also
 * restarts at page 1, and load-more asks for the next page. pageIndex is the shared state that
 * decides whether a reply in success replaces the list or extends it. error closes the loading
 * indicator and shows the message.
 */
package com.company.community.ui.fragment.home.search;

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
 * 搜索动态结果
 */
public class SearchDynamicStateFragment extends Fragment implements IDynamicStateView {

    SearchActivity activity;

    /**
     * The adapter holds this same instance, so it is only changed in place.
     */
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    CollectDynamicStateAdapter adapter;
    RecyclerView rcv;
    SmartRefreshLayout dsd_refreshLayout;
    RelativeLayout rl_nodata;
    public String content = "";

    private static final String DEFAULT = "dynamicstate";
    private String type;
    private View view;
    /**
     * The page number sent with each request, starting at 1. success reads it to choose between
     * replacing the list and appending to it.
     */
    public int pageIndex = 1;
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);

    public SearchDynamicStateFragment() {
        // Required empty public constructor
    }


    public static SearchDynamicStateFragment newInstance(String type) {
        SearchDynamicStateFragment fragment = new SearchDynamicStateFragment();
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
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search_dynamicstate, container, false);
        if (getActivity() instanceof SearchActivity) {
            activity = (SearchActivity) getActivity();
        }
        // Sticky registration delivers an already posted search event at once, so onEvent can
        // request page 1 before setView and setData run.
        EventBus.getDefault().register(this);
        setView();
        setData();
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        dsd_refreshLayout = view.findViewById(R.id.dsd_refreshLayout);
        dsd_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The animation stops at once; the activity's loading indicator shows progress
                // instead.
                dsd_refreshLayout.finishRefresh();
                pageIndex = 1;
                questSearchData();
            }
        });
        dsd_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                dsd_refreshLayout.finishLoadMore();
                // Incremented before the request, so after pages 1 and 2 have loaded the next
                // gesture asks for page 3.
                pageIndex++;
                questSearchData();

            }
        });


        rcv = view.findViewById(R.id.rcv);

        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectDynamicStateAdapter(getActivity(), list);

        rcv.setAdapter(adapter);
    }

    private void setData() {
        questSearchData();

    }

    public void questSearchData() {
        if (activity != null) {
            activity.showLoading();
        }
        // Coordinates come from the SPUtil keys "lat" and "long" and are sent as empty strings
        // when nothing is stored.
        String lat = SPUtil.getString(getActivity(), "lat", "");
        String lng = SPUtil.getString(getActivity(), "long", "");
        // The page number is sent as a string and the page size is fixed at "20".
        dynamicStatePresenter.hotDynamic(getActivity(), content, lat, lng, pageIndex + "", "20");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, since EventBus rejects a second registration of
        // the same subscriber.
        super.onDestroyView();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object o) {
        if (o instanceof SearchContentEventBus) {
            SearchContentEventBus bean = (SearchContentEventBus) o;
            content = bean.getContent();
            // Reset so that the reply for the new keyword replaces the old results instead of
            // being appended to them.
            pageIndex = 1;
            questSearchData();
        }
    }

    @Override
    public void success(String apiName, BaseData data) {
        if (TextUtils.equals(apiName, "hotDynamic")) {
            if (activity != null) {
                activity.closeLoading();
            }
            DynamicStateBean bean = (DynamicStateBean) data;
            // For example, page 1 with 20 rows fills the list and page 2 with 15 rows brings it to
            // 35. A refresh reply starts again from an empty list.
            if (pageIndex == 1) {
                list.clear();
            }
            list.addAll(bean.getRows());
            adapter.notifyDataSetChanged();
            // The no-data layout shows only when the whole accumulated list is empty, so an empty
            // later page keeps the earlier rows visible.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String apiName, String errorData) {
        // Runs for any api name and leaves the list and pageIndex as they are. An empty message
        // shows no toast.
        if (activity != null) {
            activity.closeLoading();
        }
        if (!TextUtils.isEmpty(errorData)) {
            ToastUtils.showShortToast(errorData);
        }
    }
}
