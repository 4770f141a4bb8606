/*
 * Runs a product search screen that shows results in a two-column grid. A search starts when the
 * search button is tapped, when the keyboard's search action is used, or when the text box is
 * cleared. Each of these copies the trimmed text into content, resets pageNum to 1 and calls
 * searchGoods, which shows loading and has questHomePagerData ask ProductPresenter for one page.
 * Pull-to-refresh reloads page 1 with the last stored content, and load-more asks for the next
 * page. Replies come back through the IProductView callbacks success and error, which update the
 * shared productDataBeans list and tell the adapter exactly which ranges changed.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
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

public class SearchHomeActivity extends BaseActivity implements IProductView {
    /**
     * The same list instance is handed to ProductHomeAdapter; success changes it in place and then
     * reports the changed ranges to the adapter, so it is never reassigned.
     */
    List<ProductDataBean.RowsDTO> productDataBeans = new ArrayList<>();
    ImageView iv_search_back;
    AppCompatEditText search_edt_search;
    TextView tv_search;
    RelativeLayout rl_nodata;
    SmartRefreshLayout search_child_refreshLayout;
    RecyclerView rcv;
    ProductHomeAdapter adapter;//商品
    /**
     * Refresh and load-more reuse the last value stored here rather than rereading the text box;
     * an empty string is sent as an empty query.
     */
    String content ="";//搜索的内容
    /**
     * Page index starting at 1; a page-1 reply replaces the list instead of appending to it.
     */
    int pageNum = 1;
    /**
     * Read from preferences in setView, empty if nothing is stored, and sent with every product
     * query.
     */
    String communityCode="";
    ProductPresenter productPresenter = new ProductPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_home;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void onEventBus(Object object) {

    }

    @Override
    protected void setView() {
        communityCode=SPUtil.getString(this,"communityCode","");
        iv_search_back = findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_edt_search = findViewById(R.id.search_edt_search);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is shown only if it is not already up; then a fresh search starts
                // from page 1.
                if (!SoftKeyboardUtil.isSoftShowing(SearchHomeActivity.this)){
                SoftKeyboardUtil.showSoftKeyboard(SearchHomeActivity.this);
                }
                content = search_edt_search.getText().toString().trim();
                pageNum = 1;
                searchGoods();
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
                // Only an emptied box triggers a search, so clearing the text reloads results with
                // an empty query from page 1; typing characters does not search.
                if (s.length() == 0) {
                    if (!SoftKeyboardUtil.isSoftShowing(SearchHomeActivity.this)){
                        SoftKeyboardUtil.showSoftKeyboard(SearchHomeActivity.this);
                    }
                    content = search_edt_search.getText().toString().trim();
                    pageNum = 1;
                    searchGoods();
                }
            }
        });
        search_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed (returns true); other actions return
                // false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!SoftKeyboardUtil.isSoftShowing(SearchHomeActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(SearchHomeActivity.this);
                    }
                    content = search_edt_search.getText().toString().trim();
                    pageNum = 1;
                    searchGoods();
                    return true;
                }
                return false;
            }
        });

        rl_nodata = findViewById(R.id.rl_nodata);
        search_child_refreshLayout = findViewById(R.id.search_child_refreshLayout);
        search_child_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull indicator is dismissed at once rather than on reply; the loading shown
                // by searchGoods covers the wait.
                search_child_refreshLayout.finishRefresh();
                pageNum = 1;
                searchGoods();
            }
        });
        search_child_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                search_child_refreshLayout.finishLoadMore();
                // pageNum is raised before the request, and error does not lower it again.
                pageNum++;
                searchGoods();
            }
        });
        rcv = findViewById(R.id.rcv);
        // Two columns per row.
        rcv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ProductHomeAdapter(this, productDataBeans);
        rcv.setAdapter(adapter);
    }


    /**
     * Loading is shown before sending and is closed in success or error, or at once when no
     * request is sent.
     */
    private void searchGoods() {
        showLoading();
       questHomePagerData();
    }
    /**
     * 查询商品列表
     */
    public void questHomePagerData() {
        // Coordinates are stored as strings under "lat" and "long" and are passed to the presenter
        // in longitude, latitude order.
        String lat = SPUtil.getString(this, "lat", "");
        String longi = SPUtil.getString(this, "long", "");
        // No request is sent unless both stored coordinates are non-empty, and then the loading
        // is closed at once; logged-in users go through getGoodsList, others through
        // getGoodsListUnLogin, with the same arguments.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(longi)) {
            if (BaseApplication.newIns.isLogin) { //已经登录
                // The fourth argument is an empty string in both calls.
                productPresenter.getGoodsList(this, longi, lat, communityCode, "", content, pageNum);
            } else {
                productPresenter.getGoodsListUnLogin(this, longi, lat, communityCode, "", content, pageNum);
            }
        } else {
            closeLoading();
        }
    }

    @Override
    public void success(String type, BaseData data) {
        // Only replies tagged "getGoodsList" are handled and close the loading; any other type is
        // ignored here.
        if (TextUtils.equals(type,"getGoodsList")){
            closeLoading();
            ProductDataBean productDataBean = (ProductDataBean) data;
            // Example: 8 rows shown and a page-1 reply of 6 rows gives removal of 0..7, a clear,
            // then 6 rows inserted at 0; a page-2 reply of 4 rows is then inserted starting at
            // index 6.
            if (pageNum == 1) {
                adapter.notifyItemRangeRemoved(0,productDataBeans.size());
                productDataBeans.clear();
            }
            int size = productDataBeans.size();
            productDataBeans.addAll(productDataBean.getRows());
            adapter.notifyItemRangeInserted(size,productDataBean.getRows().size());
            // The empty-state view depends on the whole list, so it appears only when page 1 comes
            // back with no rows.
            if (productDataBeans.size()>0){
                rl_nodata.setVisibility(View.GONE);
                rcv.setVisibility(View.VISIBLE);
            }else {
                rl_nodata.setVisibility(View.VISIBLE);
                rcv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void error(String type, String msg) {
        // Any failed request closes the loading, and a non-empty message is shown as a toast.
        closeLoading();
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showShortToast(msg);
    }

   @Override
    protected void onDestroy() {
       // The stored "searchContent" is cleared before the activity goes away.
       SPUtil.setString(this,"searchContent","");
       super.onDestroy();
    }
}
