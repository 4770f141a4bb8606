/*
 * Lets the user pick a city for the community search. It lists cities returned by the presenter's
 * getCity request, filtered by the trimmed text of the search box, and offers the stored located
 * city as a one-tap choice. A request runs once from setView, then again on the search key or
 * whenever the box is emptied. Results come back through success under the getCity tag and
 * replace, in place, the list the adapter shows. Tapping the current city copies it into the
 * currentCityName and currentCityCode preferences and posts CityCurrentSelectEvenyBus before
 * closing; a CitySelectDataEventBus also closes the screen.
 */
package com.company.community.ui.communityslectpage;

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

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.community.SearchCityBean;
import com.company.community.bean.event.CityCurrentSelectEvenyBus;
import com.company.community.bean.event.community.CitySelectDataEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.adapter.community.SearchCityAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CitySearchActivity extends BaseActivity implements IUserView {

    RelativeLayout rl_nodata;
    //返回键
    ImageView iv_search_back;
    //天窗
    LinearLayout ll_current_city;
    //定位市
    TextView tv_cityname;
    //搜索框
    AppCompatEditText search_edt_search;
    //rcv
    RecyclerView rcv;
    /**
     * Built over the same list object as the field below, so success must change that list in
     * place and notify; reassigning the field would leave the adapter showing the old list.
     */
    SearchCityAdapter adapter;
    List<SearchCityBean.DataDTO> list = new ArrayList<>();
    //当前城市
    String cityName = "";
    String cityCode = "";

    UserPresenter userPresenter = new UserPresenter(this);






    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_search;
    }

    @Override
    protected void setView() {

        cityName = SPUtil.getString(this, "cityName", "");
        cityCode = SPUtil.getString(this, "cityCode", "");

        rl_nodata = findViewById(R.id.rl_nodata);

        //返回键
        iv_search_back = findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //天窗城市
        ll_current_city = findViewById(R.id.ll_current_city);
        ll_current_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The currentCity keys must be written before posting, because
                // CommunitySearchActivity reads them back from preferences when it gets
                // CityCurrentSelectEvenyBus, which itself carries no data.
                SPUtil.setString(CitySearchActivity.this, "currentCityName", cityName);
                SPUtil.setString(CitySearchActivity.this, "currentCityCode", cityCode);
                EventBus.getDefault().post(new CityCurrentSelectEvenyBus());
                finish();
            }
        });
        tv_cityname = findViewById(R.id.tv_cityname);
        tv_cityname.setText(cityName);

        //rcv
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchCityAdapter(this, list);
        rcv.setAdapter(adapter);

        //搜索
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

                // Only an emptied box triggers a request here, reloading the list with an empty
                // keyword; typing alone does not search, the search key does.
                if (s.length() == 0) {
                    showLoading();
                    searchCity();
                }

            }
        });

        search_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (SoftKeyboardUtil.isSoftShowing(CitySearchActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(CitySearchActivity.this);
                    }

                    showLoading();
                    searchCity();
                    return true;
                }

                // Actions other than search are not consumed, so the view keeps its default
                // handling for them.
                return false;
            }
        });

        //默认第一次进入页面就要进行doget
        searchCity();

    }


    @Override
    protected void setData() {

    }

    private void searchCity() {

        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(CitySearchActivity.this);
        }

        // Trimmed so surrounding spaces do not change the query; an entry of only spaces is sent
        // as an empty keyword.
        String keys = search_edt_search.getText().toString().trim();
        userPresenter.getCity(this,
                keys);//获取城市

    }

    @Override
    protected void onEventBus(Object event) {
        // CommunitySearchActivity takes the chosen city from this same event, so this screen only
        // has to close.
        if (event instanceof CitySelectDataEventBus) {

            finish();
        }
    }

    @Override
    public void success(String tag, BaseData mBaseData) {

        // Only the getCity tag is handled; any other tag leaves the loading state as it is.
        if (TextUtils.equals(tag, "getCity")) {
            closeLoading();
            SearchCityBean sb = (SearchCityBean) mBaseData;

            //adapter
            adapter.notifyItemRangeRemoved(0, list.size());
            // The removal notice above uses the old size, so it has to come before clear; for
            // example, 12 old cities and 5 new ones give a removal of rows 0 to 11, then an insert
            // of rows 0 to 4.
            list.clear();
            list.addAll(sb.getData());
            adapter.notifyItemRangeInserted(0, list.size());

        }

    }

    @Override
    public void error(String tag, String data) {
        closeLoading();
        // An empty message still closes the loading state, but shows no toast.
        if (!TextUtils.isEmpty(data)) {
            ToastUtils.showShortToast(data);
        }

    }
}
