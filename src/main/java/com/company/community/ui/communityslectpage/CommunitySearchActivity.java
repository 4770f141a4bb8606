/*
 * Lists residential communities as map points of interest for the user to pick, either near the
 * device or by keyword within a chosen city, and reports the pick to the screen that opened it.
 * Each load first asks for a location through getData or setData. The answer comes back as
 * LocationCommunityEventBus, whose handler reads the city from preferences and calls searchBound,
 * the only place a query is sent. A city change, made from the list or the current-city bar in
 * CitySearchActivity, also ends in searchBound at page 1. pageNum, isSearch and cityCode are
 * shared state: listeners set them before a search, and the async result callback reads them
 * later.
 */
package com.company.community.ui.communityslectpage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.SchoolBean;
import com.company.community.bean.event.CityCurrentSelectEvenyBus;
import com.company.community.bean.event.community.CallCommunityStateDynamicEventBus;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.bean.event.community.CallCommunityStateMarketEventBus;
import com.company.community.bean.event.community.CallCommunityStatePublicDynamicStateEventBus;
import com.company.community.bean.event.community.CallCommunityStatePublicEventBus;
import com.company.community.bean.event.community.CallCommunityStateUserInfoEventBus;
import com.company.community.bean.event.community.CitySelectDataEventBus;
import com.company.community.bean.event.location.LocationCommunityEventBus;
import com.company.community.bean.event.school.CallPublicVideoSchoolEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.ui.adapter.community.SearchCommunityAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.locationutils.LocationUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommunitySearchActivity extends BaseActivity implements IOtherView {

    //无数据页面
    RelativeLayout rl_nodata;
    //返回键
    ImageView iv_search_back;
    //城市搜索
    LinearLayout ll_search_city;
    //市搜索text
    TextView tv_cityname;
    //tv——title
    TextView tv_community_title;
    //搜索框
    AppCompatEditText search_edt_search;
    //刷新控件
    SmartRefreshLayout ss_refreshLayout;
    //成功页面
    RecyclerView rcv;
    //数据源
    List<PoiItem> list = new ArrayList<>();
    SearchCommunityAdapter adapter;
    //当前城市
    String cityName = "";
    String cityCode = "";
    /**
     * 1-based page number. Refresh and keyword search reset it to 1 and load-more adds one; the
     * result callback reads it to choose between replacing the list and appending to it.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Both are rebuilt on every searchBound call, from the current keyword, cityCode and page.
     */
    PoiSearch poiSearch;
    PoiSearch.Query query;

    String currentCommunityCode = "";

    String content = "";

    int pageSearchNum = 1;
    int pageSearchSize = 10;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_search;
    }


    /**
     * Which caller opened the screen, read from the type extra, or -1 when the extra is absent;
     * selectData uses it to choose the event to post.
     */
    private int type = -1;
    @Override
    protected void setView() {

        type = getIntent().getIntExtra("type", -1);

        tv_community_title = findViewById(R.id.tv_community_title);

        rl_nodata = findViewById(R.id.rl_nodata);

        //返回键
        iv_search_back = findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ss_refreshLayout = findViewById(R.id.ss_refreshLayout);
        ss_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The spinner stops at once rather than when results arrive; the loading dialog
                // shown by getData covers the wait.
                ss_refreshLayout.finishRefresh();
                pageNum = 1;
                getData();
            }
        });

        ss_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                ss_refreshLayout.finishLoadMore();
                // Load-more asks for the next page, which the result callback appends after the
                // items already held.
                pageNum++;
                getData();
            }
        });


        //城市选择
        ll_search_city = findViewById(R.id.ll_search_city);
        ll_search_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The city screen answers through events handled in onEventBus, not through an
                // activity result.
                startActivity(new Intent(CommunitySearchActivity.this, CitySearchActivity.class));
            }
        });
        tv_cityname = findViewById(R.id.tv_cityname);

        //列表
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchCommunityAdapter(this, list);
        rcv.setAdapter(adapter);

    //社区搜索
        search_edt_search = findViewById(R.id.search_edt_search);
        search_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the box returns to nearby mode: page 1, the title shown again, and
                // isSearch false, so searchBound limits the query to a radius around the saved
                // location.
                if (s.length() == 0) {
                    pageNum = 1;
                    tv_community_title.setVisibility(View.VISIBLE);
                    isSearch = false;
                    getData();
                }

            }
        });

        search_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (SoftKeyboardUtil.isSoftShowing(CommunitySearchActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(CommunitySearchActivity.this);
                    }
                    // A keyword search starts at page 1 and sets isSearch, so searchBound searches
                    // by keyword within cityCode without the radius.
                    pageNum = 1;
                    showLoading();
                    tv_community_title.setVisibility(View.GONE);
                    isSearch = true;
                    getData();
                    return true;
                }

                return false;
            }
        });


    }

    /**
     * Every reload goes through a new location request; the search itself runs later, when
     * LocationCommunityEventBus arrives. This path always passes true, where setData passes the
     * isShowDialog preference instead.
     */
    private void getData() {
        showLoading();
        //开启定位
        LocationUtils mLocationUtils = new LocationUtils(this);
        mLocationUtils.startLocation(BaseStatusData.CALL_COMMUNITY_LOCATION, true);

    }



    /**
     * False in nearby mode and true after the search key; refresh and load-more keep whichever
     * mode is current.
     */
    boolean isSearch = false;
    private void searchBound() {

        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(CommunitySearchActivity.this);
        }

        String keys = search_edt_search.getText().toString().trim();
        // Keyword, four residential place categories joined by '|', and the city code. An empty
        // box sends an empty keyword.
        query = new PoiSearch.Query(keys, "住宅区|住宅小区|宿舍|社区中心", cityCode);
        query.setPageNum(pageNum);
        query.setPageSize(pageSize);
        try {
            poiSearch = new PoiSearch(this, query);
            // Only nearby mode bounds the query, to a 5000 m radius around the lat and long stored
            // in preferences; if either one is missing, no bound is set.
            if (!isSearch) {
                String latitude = SPUtil.getString(CommunitySearchActivity.this, "lat", "");
                String longitude = SPUtil.getString(CommunitySearchActivity.this, "long", "");
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude)), 5000));
                }
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {

                    closeLoading();
                    // A failed search (any code but 1000, such as no network) brings no result and
                    // leaves the list as it is.
                    if (rCode != 1000) {
                        return;
                    }
                    List<PoiItem> searchList = poiResult.getPois();
                    // Page 1 replaces the list. The removal is announced with the old size before
                    // clearing.
                    if (pageNum == 1) {
                        adapter.notifyItemRangeRemoved(0, list.size());
                        list.clear();
                    }
                    // The inserted range starts at the old size; for example, with 10 items held
                    // and 10 returned for page 2, rows 10 to 19 are announced.
                    int start = list.size();
                    list.addAll(searchList);
                    // The no-data view appears only when nothing is held after the append. An
                    // empty later page keeps the earlier items visible.
                    if (list.size() > 0) {
                        if (isSearch) {
                            adapter.notifyItemRangeInserted(start, searchList.size());
                        } else {
                            adapter.notifyItemRangeInserted(start, searchList.size());
                        }
                        rcv.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                    } else {
                        rcv.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
        } catch (AMapException e) {
            // A failure to build the search is rethrown unchecked and is not handled on this
            // screen.
            throw new RuntimeException(e);
        }

        // Asynchronous: onPoiSearched runs later and reads pageNum and isSearch as they are at
        // that moment, not as they were when the query was built.
        poiSearch.searchPOIAsyn();

    }

    @Override
    protected void setData() {
        // The first load uses the isShowDialog preference, defaulting to true, for the location
        // request's flag.
        showLoading();
        boolean isShowDialog = SPUtil.getBoolean(CommunitySearchActivity.this, "isShowDialog", true);
        //开启定位
        LocationUtils mLocationUtils = new LocationUtils(this);
        mLocationUtils.startLocation(BaseStatusData.CALL_COMMUNITY_LOCATION, isShowDialog);

    }



    @Override
    protected void onEventBus(Object event) {

        if (event instanceof LocationCommunityEventBus) {//定位成功，并且获取到了城市code

            currentCommunityCode = SPUtil.getString(CommunitySearchActivity.this, "communityCode", "");

            //获取当前定位的城市code获得目前城市
            cityName = SPUtil.getString(CommunitySearchActivity.this, "currentCityName", "");
            // An empty stored name keeps the previous label, but cityCode below is taken as
            // stored, even when empty.
            if (!TextUtils.isEmpty(cityName)) {
                tv_cityname.setText(cityName);
            }
            //获取城市code
            cityCode = SPUtil.getString(CommunitySearchActivity.this, "currentCityCode", "");
            // pageNum is not reset here; it keeps whatever value the refresh, load-more or search
            // listener set before asking for location.
            searchBound();
        } else if (event instanceof CitySelectDataEventBus) {//重新选择城市，并获取选择的城市code
            CitySelectDataEventBus bus = (CitySelectDataEventBus) event;
            // The chosen city goes into the currentCity keys too, so the location handler above,
            // which reads those keys, keeps searching in it.
            SPUtil.setString(CommunitySearchActivity.this, "currentCityName", bus.getSearchCityBean().getName());
            cityName = bus.getSearchCityBean().getName();
            if (!TextUtils.isEmpty(cityName)) {
                tv_cityname.setText(cityName);
            }
            //设置的市code
            SPUtil.setString(CommunitySearchActivity.this, "currentCityCode", bus.getSearchCityBean().getCode());
            cityCode = bus.getSearchCityBean().getCode();
            // Another city starts again at its first page, which replaces the list.
            pageNum = 1;
            searchBound();
        } else if (event instanceof CityCurrentSelectEvenyBus) {//用户在天窗中选择了自己的选择的城市code，设置的城市name和code

            //获取当前定位的城市code获得目前城市
            cityName = SPUtil.getString(CommunitySearchActivity.this, "currentCityName", "");
            if (!TextUtils.isEmpty(cityName)) {
                tv_cityname.setText(cityName);
            }
            //获取城市code
            cityCode = SPUtil.getString(CommunitySearchActivity.this, "currentCityCode", "");
            pageNum = 1;
            searchBound();


        }

    }

    @Override
    public void success(String type, BaseData baseData) {

    }

    @Override
    public void error(String type, String message) {
        // The loading state is closed on any error; only a non-empty message is shown as a toast.
        closeLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(message);
        }

    }



    //设置选中
    public void selectData(PoiItem poiItem) {

        // Each caller type gets its own event carrying the chosen item; for the video caller the
        // item is wrapped in a SchoolBean.RowsBean first.
        if (type == BaseStatusData.CALL_COMMUNITY_SELECT_HOME) {//首页通知社区
            EventBus.getDefault().post(new CallCommunityStateHomeEventBus(poiItem));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_USERINFO) {//个人中心通知社区
            EventBus.getDefault().post(new CallCommunityStateUserInfoEventBus(poiItem));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_GOODS) {//商城中通知社区
            EventBus.getDefault().post(new CallCommunityStateMarketEventBus(poiItem));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_DYNAMICSTATE) {//动态
            EventBus.getDefault().post(new CallCommunityStateDynamicEventBus(poiItem));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_GOODS) {//发布商品
            EventBus.getDefault().post(new CallCommunityStatePublicEventBus(poiItem));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_DYNAMICSTATE){//发布动态
            EventBus.getDefault().post(new CallCommunityStatePublicDynamicStateEventBus(poiItem));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_VIDEO) {//发布短视频
            EventBus.getDefault().post(new CallPublicVideoSchoolEventBus(new SchoolBean.RowsBean(poiItem)));
        }

        // The screen closes after every pick, even when type matches no branch and nothing was
        // posted.
        finish();
    }

}
