/*
 * Shows a paged feed of community posts under an image carousel, for the community and location
 * held in shared preferences or picked later. Pull-to-refresh and load-more set pageIndex and ask
 * the presenter for a page, and a request is only sent while the user is logged in. Results come
 * back through success, keyed by method name: "dynamicPage" fills the feed and "dynamicNotice"
 * fills the carousel. Sticky main-thread bus events switch the community, patch loaded rows, clear
 * the feed on logout or open search. The list is shared with the adapter, so every change to it is
 * followed by a notify call.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.banner.DynamicDefaultStateBannerBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.DyCommentsTotalEventBus;
import com.company.community.bean.event.DynamicSearchEventBus;
import com.company.community.bean.event.DynamicStateFollowUpdateEventBus;
import com.company.community.bean.event.DynamicStateUpdateEventBus;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateDynamicEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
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

/**
 * Receives the presenter's results through the success and error callbacks, which it implements.
 */
public class DynamicStateCommunityFragment extends Fragment implements IDynamicStateView {
    private View view;
    private Banner banner;
    /**
     * rl_nodata is shown whenever the feed ends up empty, and rl_login is hidden once user info
     * arrives.
     */
    RelativeLayout rl_nodata, rl_login;

    /**
     * One-based page number: page 1 replaces the feed in success, and any higher page is appended
     * to it.
     */
    int pageIndex = 1;
    SmartRefreshLayout dss_refreshLayout;
    RecyclerView dss_rcv;
    DynamicStateAdapter adapter;
    NestedScrollView nsv;
    /**
     * The adapter holds this same list instance, so items are changed in place and never
     * reassigned.
     */
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    CardView cv_banner;
    /**
     * Empty means no community is chosen yet, and setView then sends no request.
     */
    String communityCode = "";
    /**
     * Built when the field is initialized and given this fragment, which receives its success and
     * error calls.
     */
    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);
    HomeActivity activity;
    TextView tv_login_jump;

    /**
     * Kept as strings because they are sent to the presenter as strings and passed on to the
     * search screen.
     */
    String longitude, latitude;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全局默认刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //开始设置全局样式
                layout.setPrimaryColorsId(R.color.w_default, R.color.unselect);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        //设置全局默认刷新底部
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dynamic_state_community, container, false);
        // If the host is not a HomeActivity, activity stays null and the loading indicator calls
        // are skipped.
        if (getActivity() instanceof HomeActivity) {
            activity = (HomeActivity) getActivity();
        }
        setView();
        // Registering after setView matters because sticky events are delivered at registration,
        // and they touch the views and the adapter.
        EventBus.getDefault().register(this);
        return view;
    }

    private void setView() {
        communityCode = SPUtil.getString(getActivity(), "communityCode", "");
        nsv = view.findViewById(R.id.nsv);
        cv_banner = view.findViewById(R.id.cv_banner);
        banner = view.findViewById(R.id.dsd_banner);
        rl_nodata = view.findViewById(R.id.rl_nodata);
        rl_login = view.findViewById(R.id.rl_login);
        tv_login_jump = view.findViewById(R.id.tv_login_jump);
        tv_login_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        dss_refreshLayout = view.findViewById(R.id.dss_refreshLayout);
        dss_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once and does not wait for the response.
                dss_refreshLayout.finishRefresh();
                pageIndex = 1;
                if (BaseApplication.newIns.isLogin) {
                    questData();
                }
            }
        });
        dss_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                dss_refreshLayout.finishLoadMore();
                // Going from page 1 to page 2, for example, requests rows that success appends
                // after the existing ones.
                pageIndex++;
                if (BaseApplication.newIns.isLogin) {
                    questData();
                }
            }
        });
        dss_rcv = view.findViewById(R.id.dss_rcv);
        dss_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DynamicStateAdapter(getActivity(), list);
        dss_rcv.setAdapter(adapter);
        // With a stored community, the saved coordinates are read and both the carousel and the
        // first page are requested. Otherwise the fragment waits for a user-info or community
        // event.
        if (!TextUtils.isEmpty(communityCode)) {
            latitude = SPUtil.getString(getActivity(), "lat", "");
            longitude = SPUtil.getString(getActivity(), "long", "");
            questBanner();
            questData();
        }
    }


    private void questBanner() {
        dynamicStatePresenter.carouselFigure(getActivity(), communityCode);
    }

    private void questData() {
        if (activity != null) {
            activity.showLoading();
        }
        // For example, page 2 is sent as "2" together with a page size of "20".
        dynamicStatePresenter.dynamicPage(getActivity(), "", latitude, longitude, communityCode, pageIndex + "", "20");
    }

    /**
     * The carousel images, rebuilt from scratch on each "dynamicNotice" result.
     */
    List<BannerImageBean> mDatas = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView, so events stop reaching a destroyed
        // view hierarchy.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Because the subscription is sticky, the last event posted of each type is delivered again on
     * every registration. It runs on the main thread, so views are updated directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        // After user info arrives, community and coordinates are re-read from preferences and the
        // feed restarts at page 1.
        if (event instanceof UserInfoEventBus) {
            rl_login.setVisibility(View.GONE);
            communityCode = SPUtil.getString(getActivity(), "communityCode", "");
            latitude = SPUtil.getString(getActivity(), "lat", "");
            longitude = SPUtil.getString(getActivity(), "long", "");
            pageIndex = 1;
            questBanner();
            questData();
        } else if (event instanceof CallCommunityStateDynamicEventBus) {
            CallCommunityStateDynamicEventBus eventBus = (CallCommunityStateDynamicEventBus) event;
            PoiItem poiItem = eventBus.getPoiItem();
            communityCode = poiItem.getPoiId();
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            longitude = latLonPoint.getLongitude() + "";
            latitude = latLonPoint.getLatitude() + "";
            pageIndex = 1;
            questBanner();
            questData();
        } else if (event instanceof DynamicStateFollowUpdateEventBus) {
            DynamicStateFollowUpdateEventBus eventBus = (DynamicStateFollowUpdateEventBus) event;
            // A follow state belongs to an author, so every loaded row by that user gets the new
            // value.
            for (DynamicStateBean.RowsDTO rowsDTO : list) {
                if (TextUtils.equals(rowsDTO.getUserId(), eventBus.getRowsBean().getUserId())) {
                    rowsDTO.setCurrentFavorite(eventBus.getRowsBean().getCurrentFavorite());
                }
            }
            // The "child" payload lets the adapter do a partial rebind of all rows.
            adapter.notifyItemRangeChanged(0, list.size(), "child");
        } else if (event instanceof DynamicStateUpdateEventBus) {
            DynamicStateUpdateEventBus eventBus = (DynamicStateUpdateEventBus) event;
            DynamicStateBean.RowsDTO rowsBean = eventBus.getRowsBean();
            int position = eventBus.getPosition();
            // The position is that of the list the post was opened from, so it is applied only
            // where it names the same post, whose follow button is then redrawn.
            if (position < list.size() && TextUtils.equals(list.get(position).getId(), rowsBean.getId())) {
                list.get(position).setCurrentFavorite(rowsBean.getCurrentFavorite());
                adapter.notifyItemChanged(position, "child");
            }
        } else if (event instanceof LoginOutEventBus) {
            // On logout the feed is emptied and the no-data view is shown, and the carousel is
            // left as it is.
            pageIndex = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            rl_nodata.setVisibility(View.VISIBLE);
        } else if (event instanceof com.company.community.bean.event.updateData.DynamicStateUpdateEventBus) {
            dss_refreshLayout.autoRefresh();
        }else if (event instanceof DyCommentsTotalEventBus) {
            DyCommentsTotalEventBus eventBus = (DyCommentsTotalEventBus) event;
            for (int i = 0; i < list.size(); i++) {
                DynamicStateBean.RowsDTO bean = list.get(i);
                // Rows are matched by post id, and the comment count of each match is set to the
                // total carried by the event.
                if (TextUtils.equals(bean.getId(), eventBus.getId())) {
                    com.company.community.utils.TextUtils.getNum(bean.getSqTargetCount().getCommentCount());
                    bean.getSqTargetCount().setCommentCount(eventBus.getTotal());
                    adapter.notifyItemChanged(i);
                }
            }
        }else if (event instanceof DynamicSearchEventBus) {
            DynamicSearchEventBus eventBus = (DynamicSearchEventBus) event;
            // Only position 1 opens post search, passing the current community and coordinates.
            if (eventBus.getPosition() == 1) {
                startActivity(new Intent(getActivity(), SearchDynamicStateActivity.class).putExtra("type", 1).putExtra("communityCode", communityCode).putExtra("latitude", latitude).putExtra("longitude", longitude));
            }
        }
    }

    @Override
    public void success(String methodName, BaseData baseData) {
        if (activity != null) {
            activity.closeLoading();
        }
        if (TextUtils.equals(methodName, "dynamicPage")) {
            DynamicStateBean dynamicStateBean = (DynamicStateBean) baseData;
            // Removal is notified while list.size() still holds the old count, then the list is
            // cleared and the scroll view returns to the top.
            if (pageIndex == 1) {
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
                nsv.scrollTo(0, 0);
            }
            // With 20 rows loaded and 20 more received, positionStart is 20 and rows 20 to 39 are
            // reported as inserted.
            int positionStart = list.size();
            list.addAll(dynamicStateBean.getRows());
            // If a later page brings no rows while older rows remain, an empty range is reported
            // and the no-data view stays hidden.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                adapter.notifyItemRangeInserted(positionStart, list.size() - positionStart);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(methodName, "dynamicNotice")) {
            mDatas.clear();
            DynamicDefaultStateBannerBean bannerBean = (DynamicDefaultStateBannerBean) baseData;
            // This local list hides the feed field. The click listener reads from it, and its
            // positions match mDatas because each attachment adds one image.
            List<DynamicDefaultStateBannerBean.DataDTO.SysAttachListDTO> list = bannerBean.getData().getSysAttachList();
            for (DynamicDefaultStateBannerBean.DataDTO.SysAttachListDTO listDTO : list) {
                mDatas.add(new BannerImageBean(listDTO.getUrl()));
            }
            if (mDatas.size() > 0) {
                cv_banner.setVisibility(View.VISIBLE);
                // Rounded corners of 15, a new slide every 5000 ms and a circle indicator, bound
                // to the activity's lifecycle.
                banner.addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                        .setAdapter(new BannerImageAdapter(getActivity(), mDatas))
                        .setBannerRound(15)
                        .setLoopTime(5000)
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {
                                String url = list.get(position).getUrl();
                                if (TextUtils.isEmpty(url)) {
                                }
                            }
                        });
            } else {
                cv_banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void error(String methodName, String msg) {
        if (activity != null) {
            activity.closeLoading();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

}
