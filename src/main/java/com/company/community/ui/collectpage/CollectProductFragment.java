/*
 * Shows one category of favourites as a paged list, chosen by the type string given to
 * newInstance; each of "0" to "4" makes a different ProductPresenter page request. Pull-to-refresh
 * resets pageIndex to 1 and load-more increments it. On success the list is replaced on page 1 or
 * appended to otherwise, and the no-data layout is toggled. While its view exists the fragment is
 * registered on EventBus, and it reloads from page 1 when a CollectDataUpdateEventBus arrives,
 * which CollectActivity posts after a favourite is cancelled. Taps open a detail screen chosen by
 * tab and row type.
 */
package com.company.community.ui.collectpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.event.SearchContentEventBus;
import com.company.community.bean.event.collect.CollectDataUpdateEventBus;
import com.company.community.bean.event.collect.CollectVideoEmptyEventBus;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.SearchActivity;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.ui.goodspage.MarketHaoWuDetailsActivity;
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

public class CollectProductFragment extends Fragment implements IProductView {
    private static final String DEFAULT = "video";
    private static final String CONTENT = "content";
    private String type;
    private View view;
    SmartRefreshLayout video_refreshLayout;
    RecyclerView rcv;
    CollectAdapter adapter;
    /**
     * Set only when the host is a SearchActivity; under any other host it stays null, and no
     * loading view is shown or closed.
     */
    SearchActivity activity;
    //data
    List<ProductDataBean.RowsDTO> list = new ArrayList<>();
    RelativeLayout rl_nodata;
    String content = "";
    /**
     * Page number sent with each request, starting at 1; success reads it to decide between
     * replacing and appending.
     */
    int pageIndex = 1;
    ProductPresenter productPresenter = new ProductPresenter(this);

    /**
     * type is stored under the "video" key and read back in onCreate. The arguments Bundle is kept
     * when the fragment is recreated.
     */
    public static CollectProductFragment newInstance(String type, String content) {
        CollectProductFragment fragment = new CollectProductFragment();
        Bundle args = new Bundle();
        args.putString(DEFAULT, type);
        args.putString(CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(DEFAULT);
            content = getArguments().getString(CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_video, container, false);
        if (getActivity() instanceof SearchActivity) {
            activity = (SearchActivity) getActivity();
        }
        // Registering here and unregistering in onDestroyView keeps one registration per view,
        // since EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        setView();
        // setView must run first because success writes into adapter and rl_nodata, which setView
        // creates.
        setData();
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        video_refreshLayout = view.findViewById(R.id.video_refreshLayout);

        //刷新
        video_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner stops at once rather than when the response arrives; the reload
                // itself runs through questData.
                video_refreshLayout.finishRefresh();
                pageIndex = 1;
                questData();
            }
        });
        //加载更多
        video_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                video_refreshLayout.finishLoadMore();
                // pageIndex advances before the request, for example from 2 to 3 when the third
                // page is asked for.
                pageIndex++;
                questData();
            }
        });

        rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectAdapter(getActivity(), list, new CollectAdapter.CallBack() {
            @Override
            public void click(ProductDataBean.RowsDTO rowsBean) {
                // The dynamic tab ("3") always opens the dynamic detail. The other tabs choose by
                // row type: 4 opens MarketDetailsActivity, 2 MarketHaoWuDetailsActivity, and any
                // other type MarketGoodsDetailsActivity.
                if (TextUtils.equals(type, "3")) {
                    startActivity(new Intent(getActivity(), DynamicStateDetailsActivity.class).putExtra("id", rowsBean.getId()));
                } else {
                    if (rowsBean.getType() ==4) {
                        startActivity(new Intent(getActivity(), MarketDetailsActivity.class).putExtra("id", rowsBean.getId()));
                    } else if (rowsBean.getType() == 2) {
                        startActivity(new Intent(getActivity(), MarketHaoWuDetailsActivity.class).putExtra("id", rowsBean.getId()));
                    } else {
                        startActivity(new Intent(getActivity(), MarketGoodsDetailsActivity.class).putExtra("id", rowsBean.getId()));
                    }
                }

            }
        });
        rcv.setAdapter(adapter);

    }

    private void setData() {
        questData();
    }

    /**
     * type picks which presenter call is made with the current pageIndex; for example, type "3"
     * with pageIndex 2 calls collectDynamicPage for page 2. A type outside "0" to "4" sends no
     * request.
     */
    private void questData() {
        //loading
        if (activity != null) {
            activity.showLoading();
        }
        if (TextUtils.equals(type, "0")) {
            productPresenter.oldGoodsPage(getActivity(), pageIndex);
        } else if (TextUtils.equals(type, "1")) {
            productPresenter.lifeServicesPage(getActivity(), pageIndex);
        } else if (TextUtils.equals(type, "2")) {
            productPresenter.houseLeasePage(getActivity(), pageIndex);
        } else if (TextUtils.equals(type, "3")) {
            productPresenter.collectDynamicPage(getActivity(), pageIndex);
        } else if (TextUtils.equals(type, "4")) {
            productPresenter.goodsPage(getActivity(), pageIndex);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * sticky = true also delivers sticky events posted before registration, and MAIN runs the
     * handler on the UI thread, which the view changes need.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof SearchContentEventBus) {
            // search content changes are ignored on the collect pages
        } else if (event instanceof CollectVideoEmptyEventBus) {
            rl_nodata.setVisibility(View.VISIBLE);
        } else if (event instanceof CollectDataUpdateEventBus) {
            // Every registered tab receives this event, so each reloads its first page, which
            // replaces its whole list in success.
            pageIndex = 1;
            setData();
        }
    }



    @Override
    public void success(String apiName, BaseData data) {
        // Only responses named "getGoodsList" change the list; any other apiName is ignored
        // without closing the loading view.
        if (TextUtils.equals(apiName, "getGoodsList")) {
            if (activity != null) {
                activity.closeLoading();
            }
            ProductDataBean dataBean = (ProductDataBean) data;
            if (pageIndex == 1) {
                // On page 1 the old rows are reported removed and cleared, so a refresh replaces
                // the list instead of adding to it.
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }

            // New rows go after the old ones; with 10 rows held and 5 returned, lastposition is 10
            // and positions 10 to 14 are reported inserted.
            int lastposition = list.size();
            list.addAll(dataBean.getRows());
            adapter.notifyItemRangeInserted(lastposition, dataBean.getRows().size());

            // The no-data layout shows only when the list is empty after the update, so an empty
            // later page leaves earlier rows visible.
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String apiName, String error) {
        // Errors close loading for any apiName and leave the list as it is; an empty or null
        // message shows no toast.
        if (activity != null) {
            activity.closeLoading();
        }

        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShortToast(error);
        }
    }
}
