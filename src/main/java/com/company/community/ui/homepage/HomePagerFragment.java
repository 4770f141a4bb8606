/*
 * Shows one section of home listings as a two-column grid with pull-to-refresh and load-more.
 * newInstance stores the listing type in the arguments and onCreate reads it back. Every request
 * sends that type with the community code, coordinates and current pageIndex. ProductPresenter
 * reports back through success or error, which replace or append rows in productDataBeans, the
 * list the adapter also reads. Events on the default bus change the community, coordinates or user
 * and start a new request from page 1.
 */
package com.company.community.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.bean.event.updateData.HomeUpdateEventBus;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.HomeActivity;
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

public class HomePagerFragment extends Fragment implements IProductView {
    RelativeLayout rl_nodata;
    private View view;
    private static final String TYPE = "type";
    /**
     * Listing type from the arguments, passed unchanged to both list requests; it stays null if
     * the fragment has no arguments.
     */
    private String homeType;
    SmartRefreshLayout sml;
    List<ProductDataBean.RowsDTO> productDataBeans = new ArrayList<>();
    ProductHomeAdapter adapter;
    RecyclerView recyclerView;
    /**
     * 1-based page of the latest request; success reads it to decide between replacing and
     * appending rows.
     */
    int pageIndex = 1;
    /**
     * Empty until set from stored values or an event, and sent as it is, so a request can carry
     * empty strings.
     */
    String communityCode = "";
    String latitude = "";
    String longitude = "";
    boolean isLoaded = false;
    /**
     * Host activity, set in setView before the bus registration, so getProductData can call
     * showLoading on it from any event.
     */
    HomeActivity activity;

    ProductPresenter productPresenter;

    public HomePagerFragment() {
        this.productPresenter = new ProductPresenter(this);
        // Required empty public constructor
    }

    public static HomePagerFragment newInstance(String homeType) {
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        // The type goes in the arguments Bundle, which is kept when the system recreates the
        // fragment, unlike a constructor argument.
        args.putString(TYPE, homeType);
        fragment.setArguments(args);
        return fragment;
    }

    private void initBaseData() {
        // Read once per created view; the events in onEvent overwrite these values afterwards.
        communityCode = SPUtil.getString(getActivity(), "communityCode", "");
        latitude = SPUtil.getString(getActivity(), "lat", "");
        longitude = SPUtil.getString(getActivity(), "long", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeType = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home_pager, container, false);

        // setView has to come first: it sets activity and sml, which onEvent uses when a sticky
        // event is replayed during register.
        setView();
        initBaseData();
        // The sticky events are delivered here, after the views and the stored values are set.
        EventBus.getDefault().register(this);

        // Only logged-out users get a request here; a logged-in page waits for an event in onEvent
        // or for a pull to refresh.
        if (!BaseApplication.newIns.isLogin) {
            productPresenter.getGoodsListUnLogin(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
        }


        return view;
    }

    /**
     * Chooses the logged-in or logged-out list request with the same arguments; callers set
     * pageIndex before calling.
     */
    public void questHomePagerData() {
        if (BaseApplication.newIns.isLogin) {
            productPresenter.getGoodsList(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
        } else {
            productPresenter.getGoodsListUnLogin(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
        }
    }

    public void setView() {
        // The cast requires the host to be HomeActivity, whose showLoading and closeLoading are
        // called later.
        activity = ((HomeActivity) getActivity());
        rl_nodata = view.findViewById(R.id.rl_nodata);

        sml = view.findViewById(R.id.sml);
        sml.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner closes at once, not when data arrives; the rows are replaced later
                // in success because pageIndex is back to 1.
                sml.finishRefresh();
                pageIndex = 1;
                if (BaseApplication.newIns.isLogin) {
                    productPresenter.getGoodsList(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
                } else {
                    productPresenter.getGoodsListUnLogin(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
                }

            }
        });

        sml.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                sml.finishLoadMore();
                // Advanced before the request, so success sees a value above 1 and appends the new
                // rows after the existing ones.
                pageIndex++;
                if (BaseApplication.newIns.isLogin) {
                    productPresenter.getGoodsList(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
                } else {
                    productPresenter.getGoodsListUnLogin(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
                }
            }
        });

        recyclerView = view.findViewById(R.id.rv_home);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter reads this same list, so each change made to it in success is followed by a
        // notify call.
        adapter = new ProductHomeAdapter(getActivity(), productDataBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * eventBus 销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void success(String method, BaseData data) {
        if (activity != null) {
            activity.closeLoading();
        }

        if (TextUtils.equals(method, "getGoodsList")) {
            HomeActivity.newIns.isFirstShow = false;
            ProductDataBean beansData = (ProductDataBean) data;
            // Page 1 replaces the list: removal is announced for the old size before clearing,
            // then the new rows are inserted from 0. E.g. with 20 shown and 10 returned, rows 0 to
            // 19 are removed and 10 are inserted at 0; page 2 with 10 more then inserts 10 at
            // position 10.
            if (pageIndex == 1) {
                adapter.notifyItemRangeRemoved(0, productDataBeans.size());
                productDataBeans.clear();
            }
            int positionStart = productDataBeans.size();
            productDataBeans.addAll(beansData.getRows());
            adapter.notifyItemRangeInserted(positionStart, beansData.getRows().size());
            // The empty view appears only when no rows remain at all; an empty later page leaves
            // the earlier rows visible.
            if (productDataBeans.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void error(String method, String message) {
        if (activity != null) {
            activity.closeLoading();
        }
        // A failed later page is asked for again on the next load-more.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (!TextUtils.isEmpty(message)) {
            //失败提示
            ToastUtils.showShortToast(message);
        }
    }

    /**
     * The parameter type is Object, so every event type reaches this method and sticky ones are
     * replayed at each register; types not tested below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Object object) {
        if (object instanceof CallCommunityStateHomeEventBus) {
            PoiItem poiItem = ((CallCommunityStateHomeEventBus) object).getPoiItem();
            // The place's POI id becomes the community code for all later requests from this page.
            communityCode = poiItem.getPoiId();
            pageIndex = 1;
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            // Coordinates become strings by concatenation, e.g. 30.25 becomes "30.25".
            latitude = latLonPoint.getLatitude()+"";
            longitude =  latLonPoint.getLongitude()+"";
            Log.e("打印下communityCode数据", communityCode);

            // Restarts from page 1 and shows the host's loading indicator first.
            getProductData();

        }else if (object instanceof UserInfoEventBus){
            MyUserBean myUserBean = ((UserInfoEventBus) object).getMyUserBean();
            // The community code is read from storage, while the coordinates come from the user
            // data.
            communityCode = SPUtil.getString(getActivity(), "communityCode", "");
             latitude = myUserBean.getLatitude();
             longitude = myUserBean.getLongitude();
            // The user's rows replace the list from page 1.
            pageIndex = 1;
        questHomePagerData();

        }else if (object instanceof HomeUpdateEventBus){
            // Fires the refresh listener, so the list reloads from page 1 just as on a pull.
            sml.autoRefresh();
        }
    }

    private void getProductData() {
        activity.showLoading();
        questHomePagerData();
    }
}
