/*
 * Shows market items in a two-column grid, loaded page by page once the user is logged in. The
 * type argument picks the source: "0" uses recommendPage and anything else uses recommendOldPage.
 * Pull-to-refresh, load-more, the public search method and sticky events about login, school
 * choice or updates all reset or advance pageIndex and reload. Answers come back through success,
 * which tells the two sources apart by the "recommendPage" and "oldPage" tags. The answers update
 * the shared list with range notifications. onCreate also installs process-wide default header and
 * footer creators for SmartRefreshLayout.
 */
package com.company.community.ui.fragment.home.market;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.MarketBean;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.school.CallMarketSchoolEventBus;
import com.company.community.bean.event.updateData.MarketUpdateEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.market.IMarketView;
import com.company.community.mvp.market.MarketPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.adapter.MarketAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页--市场
 */
public class MarketChildFragment extends Fragment implements IMarketView {

    /**
     * Bundle key for the type argument; "0" selects the recommend source in setData and search.
     */
    private static final String DEFAULT = "default";

    private String type;

    private View view;
    HomeActivity activity;
    RelativeLayout rl_nodata;
    SmartRefreshLayout market_refreshLayout;
    RecyclerView rcv;
    MarketAdapter adapter;
    /**
     * Backing rows of the grid; success changes it in place and sends matching range notifications
     * to the adapter.
     */
    List<MarketBean.RowsDTO> list = new ArrayList<>();

    /**
     * One-based page number; refresh, search and the login or school events set it to 1, and
     * load-more raises it.
     */
    int pageIndex = 1;
    String content = "";
    /**
     * Set from preferences on login, or from a CallMarketSchoolEventBus event.
     */
    String schoolCode = "";

    MarketPresenter marketPresenter = new MarketPresenter(this);

    public static MarketChildFragment newInstance(String type) {
        MarketChildFragment fragment = new MarketChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public MarketChildFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(DEFAULT);
        }
        // These creators are static on SmartRefreshLayout, so they apply to every refresh layout
        // built after this point, not only this fragment's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.w_default, R.color.unselect);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_market_child, container, false);
        if (getActivity() instanceof HomeActivity) {
            activity = (HomeActivity) getActivity();
        }
        // setView can already start the first load when the user is logged in, before the event
        // registration below.
        setView();
        // onEvent is sticky, so registering delivers the last posted login, school or update event
        // at once on the main thread, after setView() has run.
        EventBus.getDefault().register(this);
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        market_refreshLayout = view.findViewById(R.id.market_refreshLayout);
        market_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                market_refreshLayout.finishRefresh();
                pageIndex = 1;
                // The page number changes even when logged out, but a request is sent only while
                // isLogin is true.
                if (BaseApplication.newIns.isLogin) {
                    setData();
                }
            }
        });
        market_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                market_refreshLayout.finishLoadMore();
                ++pageIndex;
                if (BaseApplication.newIns.isLogin) {
                    setData();
                }
            }
        });

        rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new MarketAdapter(getActivity(), list);
        rcv.setAdapter(adapter);

        // The first load runs only for a logged-in user, and it reads schoolCode from preferences
        // beforehand.
        if (BaseApplication.newIns.isLogin) {
            schoolCode = SPUtil.getString(getActivity(), "schoolCode", "");
            setData();
        }
    }

    private void setData() {
        if (activity != null) {
            activity.showLoading();
        }
        // TextUtils.equals treats a null type as not "0", so a fragment built without arguments
        // uses recommendOldPage.
        if (TextUtils.equals(type, "0")) {
            recommendPage(content);
        } else {
            recommendOldPage(content);
        }
    }


    /**
     * Works from the type passed in, not the field, and stores content so later refreshes and
     * load-more keep the same keyword. Unlike setData, it does not show the loading dialog.
     */
    public void search(String type, String content) {
        pageIndex = 1;
        this.content = content;
        if (TextUtils.equals(type, "0")) {
            recommendPage(content);
        } else {
            recommendOldPage(content);
        }
    }

    /**
     * 推荐
     */
    private void recommendPage(String content) {
        String lat = SPUtil.getString(getActivity(), "lat", "");
        String lng = SPUtil.getString(getActivity(), "long", "");
    }

    private void recommendOldPage(String content) {
        String lat = SPUtil.getString(getActivity(), "lat", "");
        String lng = SPUtil.getString(getActivity(), "long", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        // Unlike the pull listeners, these event paths call setData without checking isLogin.
        if (object instanceof UserInfoEventBus) {  // 用户登录切换后，重新获取相关数据
            schoolCode = SPUtil.getString(getActivity(), "schoolCode", "");
            pageIndex = 1;
            setData();
        } else if (object instanceof CallMarketSchoolEventBus) {
            schoolCode = ((CallMarketSchoolEventBus) object).getRowsBean().getCode();
            pageIndex = 1;
            setData();
        } else if (object instanceof MarketUpdateEventBus) {
            // autoRefresh runs the refresh listener set in setView, which resets pageIndex to 1
            // and reloads if logged in.
            market_refreshLayout.autoRefresh();
        }
    }

    @Override
    public void success(String type, BaseData baseData) {
        // Both source tags are handled the same way; any other tag is ignored.
        if (TextUtils.equals(type, "recommendPage")) {
            if (activity != null) {
                activity.closeLoading();
            }
            MarketBean result = (MarketBean) baseData;
            if (pageIndex == 1) {
                // The removal is announced with the old size before clearing. Example: 20 shown
                // rows and a page-1 answer of 12 give removed(0, 20), then inserted(0, 12).
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }
            // Example: with 12 rows shown, a page-2 answer of 20 gives lastSize 12 and
            // inserted(12, 20).
            int lastSize = list.size();
            list.addAll(result.getRows());
            // When the list is still empty, nothing was added, so no insert notification is needed
            // and the empty view is shown.
            if (list.size() > 0) {
                adapter.notifyItemRangeInserted(lastSize, list.size() - lastSize);
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals(type, "oldPage")) {
            if (activity != null) {
                activity.closeLoading();
            }
            MarketBean result = (MarketBean) baseData;
            if (pageIndex == 1) {
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }
            int lastSize = list.size();
            list.addAll(result.getRows());
            if (list.size() > 0) {
                adapter.notifyItemRangeInserted(lastSize, list.size() - lastSize);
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
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
