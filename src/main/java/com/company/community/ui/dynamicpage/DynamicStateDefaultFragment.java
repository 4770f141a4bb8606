/*
 * Shows a paged feed of posts with an image banner above it, asking the presenter for data and
 * taking the results back in success and error. The first view creation, pull-to-refresh and
 * load-more all call setData, which requests the banner and then the page numbered by pageIndex,
 * 20 rows at a time. pageIndex and list are shared by the request side and success: page 1
 * replaces the rows and later pages append. EventBus events, handled on the main thread from
 * onCreateView to onDestroyView, patch rows already in list, start a refresh or open the search
 * screen.
 */
package com.company.community.ui.dynamicpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.banner.DynamicDefaultStateBannerBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.DyCommentsTotalEventBus;
import com.company.community.bean.event.DynamicSearchEventBus;
import com.company.community.bean.event.DynamicStateFollowUpdateEventBus;
import com.company.community.bean.event.DynamicStateUpdateEventBus;
import com.company.community.bean.event.favorite.FavoriteCancelEventBus;
import com.company.community.bean.event.favorite.FavoriteEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.adapter.BannerImageAdapter;
import com.company.community.ui.searchpage.SearchDynamicStateActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicStateDefaultFragment extends Fragment implements IDynamicStateView {

    private View view;
    NestedScrollView nsv;
    CardView cv_banner;
    RecyclerView rcv;
    SmartRefreshLayout dsd_refreshLayout;
    RelativeLayout rl_nodata;
    DynamicStateAdapter adapter;
    private Banner banner;
    /**
     * Banner image entries, cleared and rebuilt from each dynamicNotice response.
     */
    List<BannerImageBean> mDatas = new ArrayList<>();

    /**
     * Backing list handed to the adapter in setView and changed in place, so each change must be
     * followed by a matching adapter notify call.
     */
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();

    private static final String DEFAULT = "default";

    /**
     * One-based page to request next: reset to 1 on refresh, raised on load-more, and lowered
     * again when a later page fails.
     */
    int pageIndex = 1;
    /**
     * The presenter is built with this fragment as its view, so its results come back through
     * success and error.
     */
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);
    /**
     * Read from shared preferences in setView and sent with every feed request and the search
     * intent; they stay empty if nothing is stored.
     */
    String latitude = "";
    String longitude = "";

    private String type;
    HomeActivity activity;

    /**
     * Only the first argument is kept, stored under DEFAULT and read back into type by onCreate.
     */
    public static DynamicStateDefaultFragment newInstance(String type, String param2) {
        DynamicStateDefaultFragment fragment = new DynamicStateDefaultFragment();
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
        // These creators are static on SmartRefreshLayout, so they apply to refresh layouts
        // created after this point, including the one inflated in onCreateView.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.w_default, R.color.unselect);
                return new ClassicsHeader(context);
            }
        });
        //设置全局默认footer创建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dynamic_state_default, container, false);
        // activity stays null when the host is not a HomeActivity; the loading show and close
        // calls are then skipped.
        if (getActivity() instanceof HomeActivity) {
            activity = (HomeActivity) getActivity();
        }
        // The subscriber is sticky, so stored sticky events can be delivered as soon as it
        // registers, not only ones posted later.
        EventBus.getDefault().register(this);
        setView();
        setData();
        return view;
    }

    private void setView() {
        // Keys "lat" and "long", with an empty string as the default.
        latitude = SPUtil.getString(getActivity(), "lat", "");
        longitude = SPUtil.getString(getActivity(), "long", "");
        nsv = view.findViewById(R.id.nsv);
        cv_banner = view.findViewById(R.id.cv_banner);
        banner = view.findViewById(R.id.dsd_banner);

        rl_nodata = view.findViewById(R.id.rl_nodata);
        dsd_refreshLayout = view.findViewById(R.id.dsd_refreshLayout);
        dsd_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is closed at once rather than when data arrives; the host activity's
                // loading view covers the wait.
                dsd_refreshLayout.finishRefresh();
                pageIndex = 1;
                setData();
            }
        });
        dsd_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                dsd_refreshLayout.finishLoadMore();
                // The page is raised before the request; if it fails, error lowers it again so the
                // next load-more asks for the same page.
                pageIndex++;
                setData();
            }
        });
        rcv = view.findViewById(R.id.rcv);

        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this same list instance, which is why success and onEvent edit it in
        // place.
        adapter = new DynamicStateAdapter(getActivity(), list);
        rcv.setAdapter(adapter);
    }

    private void setData() {
        // The banner is requested again on every refresh and load-more, not only on the first
        // load.
        questBanner();
        questData();
    }

    private void questBanner() {
        dynamicStatePresenter.dynamicNotice(getActivity());
    }

    private void questData() {
        if (activity != null)
            activity.showLoading();
        // The first argument is passed empty; the page number is sent as a string, with a page
        // size of "20".
        dynamicStatePresenter.hotDynamic(getActivity(), "",latitude,longitude,pageIndex + "", "20");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof DynamicStateUpdateEventBus) {
            DynamicStateUpdateEventBus dynamicStateUpdateEventBus = (DynamicStateUpdateEventBus) object;
            DynamicStateBean.RowsDTO rowsDTO = dynamicStateUpdateEventBus.getRowsBean();
            int position = dynamicStateUpdateEventBus.getPosition();
            // The position is that of the list the post was opened from, so it is applied only
            // where it names the same post.
            if (position < list.size() && TextUtils.equals(list.get(position).getId(), rowsDTO.getId())) {
                list.get(position).setCurrentFavorite(rowsDTO.getCurrentFavorite());
                adapter.notifyItemChanged(position, "child");
            }
        } else if (object instanceof DynamicStateFollowUpdateEventBus) {
            DynamicStateFollowUpdateEventBus dynamicStateFollowUpdateEventBus = (DynamicStateFollowUpdateEventBus) object;
            // Every row by the same author takes the new follow state, so the whole range is
            // notified afterwards.
            for (DynamicStateBean.RowsDTO noteBean : list) {
                if (TextUtils.equals(noteBean.getUserId(), dynamicStateFollowUpdateEventBus.getRowsBean().getUserId())) {
                    noteBean.setCurrentFavorite(dynamicStateFollowUpdateEventBus.getRowsBean().getCurrentFavorite());
                }

            }
            adapter.notifyItemRangeChanged(0, list.size(), "child");
        } else if (object instanceof FavoriteCancelEventBus) {
            FavoriteCancelEventBus eventBus = (FavoriteCancelEventBus) object;
            // Clears the flag on each row whose userId equals the cancelled target id.
            for (DynamicStateBean.RowsDTO noteBean : list) {
                if (TextUtils.equals(noteBean.getUserId(), eventBus.getTargetId())) {
                    noteBean.setCurrentFavorite(false);
                }

            }
        }
        // This starts a second if chain, so each event is tested here as well, even one already
        // handled above.
        if (object instanceof FavoriteEventBus) {
            FavoriteEventBus eventBus = (FavoriteEventBus) object;
            for (DynamicStateBean.RowsDTO noteBean : list) {
                if (TextUtils.equals(noteBean.getUserId(), eventBus.getTargetId())) {
                    noteBean.setCurrentFavorite(true);
                }

            }
        } else if (object instanceof com.company.community.bean.event.updateData.DynamicStateUpdateEventBus) {
            dsd_refreshLayout.autoRefresh();
        } else if (object instanceof DyCommentsTotalEventBus) {
            DyCommentsTotalEventBus commentsTotalEventBus = (DyCommentsTotalEventBus) object;

            // Rows are matched by post id. The new total replaces the comment count, and the row
            // is rebound without a payload.
            for (int i = 0; i < list.size(); i++) {
                DynamicStateBean.RowsDTO rowsDTO = list.get(i);
                if (TextUtils.equals(rowsDTO.getId(), commentsTotalEventBus.getId())) {
                    com.company.community.utils.TextUtils.getNum(rowsDTO.getSqTargetCount().getCommentCount());
                    rowsDTO.getSqTargetCount().setCommentCount(commentsTotalEventBus.getTotal());
                    adapter.notifyItemChanged(i);
                }

            }
        } else if (object instanceof DynamicSearchEventBus) {
            DynamicSearchEventBus dynamicSearchEventBus = (DynamicSearchEventBus) object;
            int position = dynamicSearchEventBus.getPosition();
            // The position is the parent's selected tab, so only tab 0 (the hot feed) opens the
            // search screen, passing type 0 and the stored coordinates.
            if (position == 0)
                startActivity(new Intent(getActivity(), SearchDynamicStateActivity.class).putExtra("type", 0)
                        .putExtra("latitude", latitude)
                        .putExtra("longitude", longitude));
        }
    }


    @Override
    public void success(String method, BaseData data) {
        // Runs for either response, so whichever of the two requests returns first closes the
        // loading view.
        if (activity != null)
            activity.closeLoading();
        if (TextUtils.equals(method, "hotDynamic")) {
            DynamicStateBean bean = (DynamicStateBean) data;
            // Removal is notified while list still has its old size, then the rows are cleared and
            // the scroll view goes back to the top.
            if (pageIndex == 1) {
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
                nsv.scrollTo(0, 0);
            }
            // Example: with 20 rows loaded, a second page of 20 is inserted at positions 20 to 39.
            int positionStart = list.size();
            list.addAll(bean.getRows());
            // An empty first page shows the no-data view. An empty later page leaves the loaded
            // rows and notifies an empty range.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                adapter.notifyItemRangeInserted(positionStart, list.size() - positionStart);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(method, "dynamicNotice")) {
            mDatas.clear();
            DynamicDefaultStateBannerBean dynamicDefaultStateBannerBean = (DynamicDefaultStateBannerBean) data;
            // This local list hides the feed field, so the banner click listener below indexes the
            // attachment list, not the posts.
            List<DynamicDefaultStateBannerBean.DataDTO.SysAttachListDTO> list = dynamicDefaultStateBannerBean.getData().getSysAttachList();
            for (DynamicDefaultStateBannerBean.DataDTO.SysAttachListDTO sysAttachListDTO : list) {
                mDatas.add(new BannerImageBean(sysAttachListDTO.getUrl()));
            }
            if (mDatas.size() > 0) {
                cv_banner.setVisibility(View.VISIBLE);
                // The banner is set up again on every notice response, with a corner radius of 15
                // and a 5000 ms loop.
                banner.addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                        .setAdapter(new BannerImageAdapter(getActivity(), mDatas))
                        .setBannerRound(15)
                        .setLoopTime(5000)
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object o, int position) {
                                TextUtils.isEmpty(list.get(position).getUrl());
                            }
                        });
            } else {
                cv_banner.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void error(String method, String errorMsg) {
        if (activity != null)
            activity.closeLoading();
        // A refused next page is asked for again by the next load-more.
        if (TextUtils.equals(method, "hotDynamic") && pageIndex > 1)
            pageIndex--;
        // A toast is shown only when the presenter supplies a non-empty message.
        if (!TextUtils.isEmpty(errorMsg))
            ToastUtils.showShortToast(errorMsg);
    }
}
