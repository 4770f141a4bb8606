/*
 * Shows paged video search results fetched with ProductPresenter.getRecommendVideo. The starting
 * keyword comes from the fragment arguments. onCreateView registers with EventBus, builds the list
 * and requests page 1, and a sticky SearchContentEventBus event replaces the keyword and restarts
 * at page 1. Pull-to-refresh restarts at page 1 and load-more moves to the next page. success
 * clears the list only for page 1 and otherwise appends the rows from getData, while error closes
 * the loading indicator and shows the message.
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
import com.company.community.bean.VideoBean;
import com.company.community.bean.event.SearchContentEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.SearchActivity;
import com.company.community.ui.adapter.SearchVideoAdapter;
import com.company.community.utils.HttpValueUtils;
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
 * 搜索视频结果列表
 */
public class SearchProductFragment extends Fragment implements IProductView {

    SearchActivity activity;

    /**
     * The adapter holds this same instance, so results are written into it in place.
     */
    List<VideoBean.DataBean> list = new ArrayList<>();
    SearchVideoAdapter adapter;
    RecyclerView rcv;
    SmartRefreshLayout video_refreshLayout;
    RelativeLayout rl_nodata;
    /**
     * Overwritten in onCreate by the argument and later by each search event.
     */
    public String content = "";

    private static final String DEFAULT = "video";
    /**
     * Bundle keys that newInstance writes and onCreate reads: one for the type and one for the
     * initial keyword.
     */
    private static final String CONTENT = "content";
    private String type;
    private View view;
    /**
     * Page number sent with each request. It starts at 1, and success checks it to choose between
     * replacing the list and appending to it.
     */
    public int pageIndex = 1;
    ProductPresenter productPresenter = new ProductPresenter(this);

    public SearchProductFragment() {
        // Required empty public constructor
    }


    public static SearchProductFragment newInstance(String type,String content) {
        SearchProductFragment fragment = new SearchProductFragment();
        Bundle args = new Bundle();
        args.putString(DEFAULT, type);
        args.putString(CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(DEFAULT);
            // Replaces the "" default with the keyword passed to newInstance, so the first request
            // searches for it even before any event arrives.
            content = getArguments().getString(CONTENT);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search_video, container, false);
        if (getActivity() instanceof SearchActivity) {
            activity = (SearchActivity) getActivity();
        }
        // Sticky registration can deliver an already posted search event at once. Its keyword then
        // overrides the argument before setData sends its own request.
        EventBus.getDefault().register(this);
        setView();
        setData();
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        video_refreshLayout = view.findViewById(R.id.video_refreshLayout);
        video_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The animation stops at once; the activity's loading indicator shows progress
                // instead.
                video_refreshLayout.finishRefresh();
                pageIndex = 1;
                questSearchData();
            }
        });
        video_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                video_refreshLayout.finishLoadMore();
                // Incremented before the request, so after pages 1 and 2 the next gesture asks for
                // page 3.
                pageIndex++;
                questSearchData();

            }
        });


        rcv = view.findViewById(R.id.rcv);

        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchVideoAdapter(getActivity(), list);
        rcv.setAdapter(adapter);
    }

    private void setData() {
        questSearchData();

    }

    public void questSearchData() {
        if (activity != null) {
            activity.showLoading();
        }
        // Besides the keyword, the request carries the app id, the stored userId and the location
        // from the keys "lat" and "long". Values missing from SPUtil go as empty strings.
        String appId = HttpValueUtils.getAppid(getActivity());
        String userId = SPUtil.getString(getActivity(), "userId", "");
        String lat = SPUtil.getString(getActivity(), "lat", "");
        String lng = SPUtil.getString(getActivity(), "long","");
        // The page number is sent as a string and the page size is fixed at "20".
        productPresenter.getRecommendVideo(getActivity(), appId, userId, content, lat, lng, pageIndex + "", "20");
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
            // Reset so that the results for the new keyword replace the old ones instead of being
            // appended to them.
            pageIndex = 1;
            questSearchData();
        }
    }

    @Override
    public void success(String apiName, BaseData data) {
        if (TextUtils.equals(apiName, "getRecommendVideo")) {
            if (activity != null) {
                activity.closeLoading();
            }
            VideoBean bean = (VideoBean) data;
            // For example, page 1 with 20 videos fills the list and page 2 with 8 brings it to 28.
            // A refresh or a new keyword starts again from an empty list.
            if (pageIndex == 1) {
                list.clear();
            }
            list.addAll(bean.getData());
            adapter.notifyDataSetChanged();
            // The no-data layout shows only when the accumulated list is empty, so an empty later
            // page keeps the earlier videos visible.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String apiName, String errorData) {
        // Runs for any api name and keeps the current list and pageIndex. An empty message shows
        // no toast.
        if (activity != null) {
            activity.closeLoading();
        }
        if (!TextUtils.isEmpty(errorData)) {
            ToastUtils.showShortToast(errorData);
        }
    }
}
