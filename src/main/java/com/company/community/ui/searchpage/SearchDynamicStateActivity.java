/*
 * Searches dynamic posts by keyword and shows the results in a paged list with pull-to-refresh and
 * load-more. The intent's type picks the presenter request: 0 for hotDynamic and 1 for
 * dynamicPage. The intent's latitude and longitude must both be non-empty, or no request is sent.
 * The search button, the keyboard's search action and clearing the text all reset to page 1 and
 * share one request path, while load-more increments the page. Replies arrive through success,
 * which replaces the list on page 1 and appends on later pages.
 */
package com.company.community.ui.searchpage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.ui.dynamicpage.DynamicStateAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchDynamicStateActivity extends BaseActivity implements IDynamicStateView {
    ImageView iv_search_back;
    SmartRefreshLayout search_child_refreshLayout;
    RecyclerView rcv;
    RelativeLayout rl_nodata;
    DynamicStateAdapter adapter;
    List<DynamicStateBean.RowsDTO> list = new ArrayList<>();
    AppCompatEditText search_edt_search;
    TextView tv_search;
    /**
     * Query text captured when a search starts; refresh and load-more reuse it, so text typed
     * afterwards is not sent until the user searches again.
     */
    String content = "";
    /**
     * Page number starting at 1, sent as a string together with a fixed page size of "20".
     */
    int pageNum = 1;
    /**
     * -1 when the intent carries no type; any value other than 0 or 1 makes questPagerData send
     * nothing.
     */
    int type = -1;
    String communityCode = "";
    String latitude = "";
    String longitude = "";

    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_home;
    }

    @Override
    protected void onEventBus(Object event) {

    }

    @Override
    protected void setView() {
        type = getIntent().getIntExtra("type", -1);
        // These three values come straight from the intent and may be null; TextUtils.isEmpty
        // treats null as empty, so a missing location blocks every request.
        communityCode = getIntent().getStringExtra("communityCode");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_edt_search = (AppCompatEditText) findViewById(R.id.search_edt_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SoftKeyboardUtil.isSoftShowing(SearchDynamicStateActivity.this)) {
                    SoftKeyboardUtil.showSoftKeyboard(SearchDynamicStateActivity.this);
                }
                //搜索
                content = search_edt_search.getText().toString().trim();
                pageNum = 1;
                searchDynamicState();
            }
        });
        search_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a change that leaves the field empty triggers a search, so clearing the box
                // re-runs the query with empty content, while ordinary typing sends nothing.
                if (s.length() == 0) {
                    if (!SoftKeyboardUtil.isSoftShowing(SearchDynamicStateActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(SearchDynamicStateActivity.this);
                    }
                    //搜索
                    content = search_edt_search.getText().toString().trim();
                    pageNum = 1;
                    searchDynamicState();
                }
            }
        });
        search_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; every other editor action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!SoftKeyboardUtil.isSoftShowing(SearchDynamicStateActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(SearchDynamicStateActivity.this);
                    }
                    //搜索
                    content = search_edt_search.getText().toString().trim();
                    pageNum = 1;
                    searchDynamicState();
                    return true;
                }
                return false;
            }
        });
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        search_child_refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_child_refreshLayout);
        search_child_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner stops at once; progress is shown through showLoading instead.
                search_child_refreshLayout.finishRefresh();
                pageNum = 1;
                searchDynamicState();
            }
        });
        search_child_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                search_child_refreshLayout.finishLoadMore();
                pageNum++;
                searchDynamicState();
            }
        });
        rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same list, so success must notify after each change to it.
        adapter = new DynamicStateAdapter(this, list);
        rcv.setAdapter(adapter);
    }

    private void searchDynamicState() {
        //搜索
        questPagerData();
    }

    /**
     * Location is checked before showLoading, so with no location nothing is shown or sent; type 0
     * omits communityCode and type 1 includes it.
     */
    public void questPagerData() {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            showLoading();
            if (type == 0) {
                dynamicStatePresenter.hotDynamic(this, content, latitude, longitude, pageNum + "", "20");
            } else if (type == 1) {
                dynamicStatePresenter.dynamicPage(this, content, latitude, longitude, communityCode, pageNum + "", "20");
            }
        }
    }

    /**
     * Left empty; within this class, loading starts only from the search, refresh and load-more
     * actions.
     */
    @Override
    protected void setData() {

    }

    /**
     * Both tags are handled the same way, differing only in which request produced them. For
     * example, on page 2 with 20 rows shown and 20 new rows, orgSize is 20, and the adapter is
     * told inserted(20, 20).
     */
    @Override
    public void success(String tag, BaseData data) {
        if (TextUtils.equals(tag, "hotDynamic")) {
            closeLoading();
            DynamicStateBean dynamicStateBean = (DynamicStateBean) data;
            if (pageNum == 1) {
                // On page 1, the old rows are notified as removed before clearing, so the adapter
                // count is zero before the insert notice.
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }
            int orgSize = list.size();
            list.addAll(dynamicStateBean.getRows());
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                rcv.setVisibility(View.VISIBLE);
                this.adapter.notifyItemRangeInserted(orgSize, list.size() - orgSize);
            } else {
                // An empty first page hides the list and shows the empty-state view; an empty
                // later page leaves the rows already loaded on screen.
                rcv.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(tag, "dynamicPage")) {
            closeLoading();
            DynamicStateBean dynamicStateBean = (DynamicStateBean) data;
            if (pageNum == 1) {
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }
            int orgSize = list.size();
            list.addAll(dynamicStateBean.getRows());
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                rcv.setVisibility(View.VISIBLE);
                this.adapter.notifyItemRangeInserted(orgSize, list.size() - orgSize);
            } else {
                rcv.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String tag, String msg) {
        // Closes loading for any failed request, and toasts the message only when it is non-empty.
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored "searchContent" preference when the screen closes, before the base
        // class teardown runs.
        SPUtil.setString(SearchDynamicStateActivity.this, "searchContent", "");
        super.onDestroy();
    }
}
