/*
 * Shows a two-column grid of goods for one community, paged through a product presenter that calls
 * back into success or error. setView wires the search box, the community picker, pull-to-refresh
 * and load-more. Each of these changes the shared query state (communityCode, coordinates,
 * content, pageIndex) and then calls questHomePagerData, which chooses the logged-in or logged-out
 * request. The starting community and coordinates come from saved preferences, and sticky EventBus
 * events received after registration can replace them. success replaces the list when pageIndex is
 * 1 and appends to it otherwise.
 */
package com.company.community.ui.goodspage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseFragment;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateMarketEventBus;
import com.company.community.bean.event.updateData.MarketUpdateEventBus;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.ui.homepage.ProductHomeAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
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

public class MarketFragment extends BaseFragment implements IProductView {

    View view;
    RecyclerView rcv;
    RelativeLayout rl_nodata, rl_search;
    ProductHomeAdapter adapter;
    ImageView iv_search;
    SmartRefreshLayout market_refreshLayout;
    /**
     * The adapter is given this same list object, so success changes it in place and then reports
     * the changed ranges to the adapter.
     */
    List<ProductDataBean.RowsDTO> productDataBeans = new ArrayList<>();
    LinearLayout ll_community;
    TextView market_tv_location;
    AppCompatEditText market_tv_search;
    HomeActivity activity;
    /**
     * Tracks whether the search bar is visible, and is flipped on every tap of the search icon.
     */
    boolean isShow = false;
    /**
     * One-based page number sent with each request. It is reset to 1 whenever the query changes.
     */
    int pageIndex = 1;
    String communityCode = "", communityName = "";
    /**
     * Holds the keyword sent with the request, and is empty until a search is submitted.
     */
    String content = "";
    /**
     * The presenter gets this fragment as its view, so request results come back through success
     * and error.
     */
    ProductPresenter productPresenter = new ProductPresenter(this);
    String latitude = "";
    String longitude = "";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resetBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market, container, false);
        setView();
        EventBus.getDefault().register(this);
        return view;
    }

    private void setView() {
        // The host must be a HomeActivity, otherwise this cast throws. getProductData relies on it
        // to show the loading overlay.
        activity = (HomeActivity) getActivity();
        // Coordinates are kept as strings and default to empty when nothing is saved.
        latitude = SPUtil.getString(getActivity(), "lat", "");
        longitude = SPUtil.getString(getActivity(), "long", "");
        rl_nodata = view.findViewById(R.id.rl_nodata);
        communityCode = SPUtil.getString(getActivity(), "communityCode", "");
        iv_search = view.findViewById(R.id.iv_search);
        rl_search = view.findViewById(R.id.rl_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the bar also clears its text. That fires afterTextChanged, which reloads
                // page 1 with no keyword.
                if (isShow) {
                    market_tv_search.setText("");
                    rl_search.setVisibility(View.GONE);
                } else {
                    rl_search.setVisibility(View.VISIBLE);
                }
                isShow = !isShow;
            }
        });
        market_tv_location = view.findViewById(R.id.market_tv_location);

        communityName = SPUtil.getString(getActivity(), "communityName", "");
        if (TextUtils.isEmpty(communityName)) {
            market_tv_location.setText("请选择社区");
        } else {
            market_tv_location.setText(communityName);
        }
        market_tv_search = view.findViewById(R.id.market_tv_search);
        market_tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!SoftKeyboardUtil.isSoftShowing(getActivity())) {
                        SoftKeyboardUtil.showSoftKeyboard(getActivity());
                    }
                    String msg = market_tv_search.getText().toString().trim();
                    // For an empty query the method shows a toast and returns false, so the action
                    // is left unhandled.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast("请输入搜索内容");
                        return false;
                    }
                    // The submitted keyword replaces content, and the search starts again from
                    // page 1.
                    content = msg;
                    pageIndex = 1;
                    getProductData();
                    return true;
                }
                return false;
            }

        });
        market_tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, not only clearing the box, resets content to empty and reloads page
                // 1. A keyword therefore applies only to the request made by the search action,
                // until the next edit.
                int length = editable.length();
                if (length == 0) {
                    if (SoftKeyboardUtil.isSoftShowing(getActivity())) {
                        SoftKeyboardUtil.showSoftKeyboard(getActivity());
                    }
                }
                content = "";
                pageIndex = 1;
                getProductData();
            }
        });
        market_refreshLayout = view.findViewById(R.id.market_refreshLayout);
        market_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator is closed at once rather than when data arrives. This path
                // calls questHomePagerData directly, so no loading overlay is shown.
                market_refreshLayout.finishRefresh();
                pageIndex = 1;
                questHomePagerData();
            }
        });
        market_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                market_refreshLayout.finishLoadMore();
                // The page is advanced before the request is made. If the request fails, error
                // steps it back.
                pageIndex++;
                questHomePagerData();
            }
        });
        rcv = view.findViewById(R.id.rcv);
        // Lays the goods out in a grid with two columns.
        rcv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new ProductHomeAdapter(getActivity(), productDataBeans);
        rcv.setAdapter(adapter);
        ll_community = view.findViewById(R.id.ll_community);
        ll_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CommunitySearchActivity.class).putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_GOODS));
            }
        });
        getProductData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView. Events stop reaching the fragment
        // once its views are gone, and a recreated view registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so the last posted event of each type is delivered as soon as the fragment
     * registers, after setView. A community picked before the view exists is still applied.
     * Taking Object means every posted event type arrives here, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Object event) {
        // A community switch resets paging and takes the id, title and coordinates from the
        // PoiItem. The coordinates become strings through concatenation, so a latitude of 39.5
        // becomes "39.5".
        if (event instanceof CallCommunityStateMarketEventBus) {//切换社区
            PoiItem poiItem = ((CallCommunityStateMarketEventBus) event).getPoiItem();
            pageIndex = 1;
            communityCode = poiItem.getPoiId();
            communityName = poiItem.getTitle();
            market_tv_location.setText(communityName);
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            latitude = "" + latLonPoint.getLatitude();
            longitude = "" + latLonPoint.getLongitude();
            Log.e("打印下communityCode数据", communityCode);
            getProductData();
        } else if (event instanceof UserInfoEventBus) {
            // Reloads only when no community is set yet. It then reads the code saved in
            // preferences and requests page 1.
            if (TextUtils.isEmpty(communityCode)) {
                communityCode = SPUtil.getString(getActivity(), "communityCode", "");
                pageIndex = 1;
                questHomePagerData();
            }
        } else if (event instanceof LoginOutEventBus) {
            //退出登录
            market_tv_location.setText("未选择社区");
        } else if (event instanceof MarketUpdateEventBus) {
            // autoRefresh runs the same onRefresh listener as a pull, which reloads page 1.
            market_refreshLayout.autoRefresh();
        }
    }

    private void getProductData() {
        // This is the only path that shows the loading overlay before requesting. Refresh and
        // load-more call questHomePagerData directly.
        activity.showLoading();
        questHomePagerData();
    }

    public void questHomePagerData() {
        // Both branches send the same query state and the same fixed "2" argument. Only the login
        // state decides which presenter method is used.
        if (BaseApplication.newIns.isLogin) {
            productPresenter.getGoodsList(getActivity(), longitude, latitude, communityCode, "2", content, pageIndex);
        } else {
            productPresenter.getGoodsListUnLogin(getActivity(), longitude, latitude, communityCode, "2", content, pageIndex);
        }
    }

    @Override
    public void success(String type, BaseData data) {
        // The overlay is closed for every result type, before the type is checked.
        if (activity != null) {
            activity.closeLoading();
        }
        // Only results tagged getGoodsList update the grid. Any other type just closes the
        // overlay.
        if (TextUtils.equals(type, "getGoodsList")) {
            market_refreshLayout.finishRefresh();
            market_refreshLayout.finishLoadMore();
            ProductDataBean productDataBean = (ProductDataBean) data;
            // On page 1 the old rows are reported as removed before the list is cleared. For
            // example, with 10 old rows and 8 new ones, it reports removed(0, 10), then the list
            // is cleared, positionStart is 0, and it reports inserted(0, 8). On later pages
            // positionStart is the old size, so the new rows are appended after it.
            if (pageIndex == 1) {
                adapter.notifyItemRangeRemoved(0, productDataBeans.size());
                productDataBeans.clear();
            }
            int positionStart = productDataBeans.size();
            productDataBeans.addAll(productDataBean.getRows());
            adapter.notifyItemRangeInserted(positionStart, productDataBean.getRows().size());
            // The no-data view depends on the whole accumulated list, not just the last page.
            if (productDataBeans.size() > 0) {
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
        // A failed later page is asked for again on the next load-more.
        if (pageIndex > 1) {
            // Page 1 is never stepped back below 1, so a failed first load keeps pageIndex at 1.
            pageIndex--;
        }
        // A toast appears only when the failure carries a message.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
