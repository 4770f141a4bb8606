/*
 * Provides a search screen with three tabs, each backed by its own fragment in a `ViewPager`. Tab
 * taps and page swipes stay in sync, and `currentFragment` tracks the visible fragment. The query
 * is pushed to that fragment by the search button, by the keyboard's search action, or by clearing
 * the field. The activity also serves as the follow/unfollow hub for the fragments. Each `follow`
 * overload stores the selected item and its context in fields, then calls the presenter. `success`
 * reads `isDynamicState` to decide whether to update dynamic-feed rows through their adapter or to
 * hand the user row to a `FollowCallBack`. Because these fields are shared, a response is always
 * applied to whatever the most recent `follow` call stored.
 */
package com.company.community.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.bean.SearchUserBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.ui.dynamicpage.DynamicStateAdapter;
import com.company.community.ui.fragment.home.search.SearchChildFragment;
import com.company.community.ui.fragment.home.search.SearchDynamicStateFragment;
import com.company.community.ui.fragment.home.search.SearchProductFragment;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements IOtherView {
    ImageView iv_search_back;
    TabLayout ty_search;
    ViewPager vp;
    AppCompatEditText search_edt_search;
    TextView tv_search;
    /**
     * The list order must match the tab order: index 0 is `SearchChildFragment`, 1 is
     * `SearchProductFragment`, 2 is `SearchDynamicStateFragment`. Tab positions index directly
     * into this list.
     */
    List<Fragment> fragmentArray = new ArrayList<>();
    /**
     * Updated on every tab selection. The three search triggers use its runtime type to decide how
     * to deliver the query.
     */
    Fragment currentFragment = null;
    OtherPresenter otherPresenter = new OtherPresenter(this);
    /**
     * Selection state for a pending follow request, written by the `follow` overloads and read in
     * `success`. `selectRb`/`followCallBack` belong to the user-list path, and
     * `selectDb`/`selectRowsBeans`/`selectAdapter` belong to the dynamic-feed path.
     */
    SearchUserBean.RowsBean selectRb;
    DynamicStateBean.RowsDTO selectDb;
    DynamicStateAdapter selectAdapter;
    List<DynamicStateBean.RowsDTO> selectRowsBeans;
    /**
     * True when the last `follow` call came from the dynamic-feed overload. `success` branches on
     * it.
     */
    boolean isDynamicState = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onEventBus(Object o) {
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        iv_search_back = findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp = findViewById(R.id.search_vp);
        ty_search = findViewById(R.id.ty_search);
        // The three tabs are added in the same order as the fragments below, so that tab positions
        // and list indices line up.
        ty_search.addTab(ty_search.newTab().setText("用户"));
        ty_search.addTab(ty_search.newTab().setText("视频"));
        ty_search.addTab(ty_search.newTab().setText("动态"));
        fragmentArray.add(new SearchChildFragment());
        fragmentArray.add(new SearchProductFragment());
        fragmentArray.add(new SearchDynamicStateFragment());


        BaseMainAdapter adapter = new BaseMainAdapter(getSupportFragmentManager(), fragmentArray);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // A page swipe selects the matching tab, and that fires `onTabSelected`, so
        // `currentFragment` also follows swipes and not only taps.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_search));
        ty_search.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For example, tapping the third tab gives p = 2, which shows page 2 and makes
                // `currentFragment` the `SearchDynamicStateFragment`.
                int p = tab.getPosition();
                vp.setCurrentItem(p);
                currentFragment = fragmentArray.get(p);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // `TabLayout` already selected the first tab when it was added, so this `select()` counts
        // as a reselect and does not reach `onTabSelected`. That is why the next line sets
        // `currentFragment` explicitly.
        ty_search.getTabAt(0).select();
        currentFragment = fragmentArray.get(0);

        search_edt_search = findViewById(R.id.search_edt_search);

        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SoftKeyboardUtil.isSoftShowing(SearchActivity.this)) {
                    SoftKeyboardUtil.showSoftKeyboard(SearchActivity.this);
                }
                String content = search_edt_search.getText().toString().trim();
                // Each fragment type takes the query differently. SearchChildFragment receives it
                // as an argument. The others read their content field, and are reset to page 1 so
                // a new query does not continue an old page.
                if (currentFragment instanceof SearchChildFragment) {
                    // The user tab receives the query both in its field and as the argument of
                    // `userPage`.
                    SearchChildFragment scf = (SearchChildFragment) currentFragment;
                    scf.content = content;
                    scf.userPage(content);
                } else if (currentFragment instanceof SearchProductFragment) {
                    SearchProductFragment spf = (SearchProductFragment) currentFragment;
                    spf.content = content;
                    spf.pageIndex = 1;
                    spf.questSearchData();
                } else if (currentFragment instanceof SearchDynamicStateFragment) {
                    SearchDynamicStateFragment sdsf = (SearchDynamicStateFragment) currentFragment;
                    sdsf.content = content;
                    sdsf.pageIndex = 1;
                    sdsf.questSearchData();
                }
            }
        });

        // This runs after every edit, but it only acts when the field becomes empty. Typing
        // non-empty text does not search by itself; the button or the keyboard action is still
        // needed.
        search_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field reloads the current tab with an empty query
                if (s.length() == 0) {
                    if (!SoftKeyboardUtil.isSoftShowing(SearchActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(SearchActivity.this);
                    }
                    // The field is empty at this point, so every branch delivers an empty query
                    // and resets the product and dynamic tabs to page 1.
                    String content = search_edt_search.getText().toString().trim();
                    if (currentFragment instanceof SearchChildFragment) {
                        SearchChildFragment scf = (SearchChildFragment) currentFragment;
                        scf.content = content;
                        scf.userPage(content);
                    } else if (currentFragment instanceof SearchProductFragment) {
                        SearchProductFragment spf = (SearchProductFragment) currentFragment;
                        spf.content = content;
                        spf.pageIndex = 1;
                        spf.questSearchData();
                    } else if (currentFragment instanceof SearchDynamicStateFragment) {
                        SearchDynamicStateFragment sdsf = (SearchDynamicStateFragment) currentFragment;
                        sdsf.content = content;
                        sdsf.pageIndex = 1;
                        sdsf.questSearchData();
                    }
                }
            }
        });
        search_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it.
                // Any other action returns false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!SoftKeyboardUtil.isSoftShowing(SearchActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(SearchActivity.this);
                    }
                    String content = search_edt_search.getText().toString().trim();
                    if (currentFragment instanceof SearchChildFragment) {
                        SearchChildFragment scf = (SearchChildFragment) currentFragment;
                        scf.content = content;
                        scf.userPage(content);
                    } else if (currentFragment instanceof SearchProductFragment) {
                        SearchProductFragment spf = (SearchProductFragment) currentFragment;
                        spf.content = content;
                        spf.pageIndex = 1;
                        spf.questSearchData();
                    } else if (currentFragment instanceof SearchDynamicStateFragment) {
                        SearchDynamicStateFragment sdsf = (SearchDynamicStateFragment) currentFragment;
                        sdsf.content = content;
                        sdsf.pageIndex = 1;
                        sdsf.questSearchData();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Set by the user-list `follow` overload and called only from the non-dynamic branch of
     * `success`.
     */
    FollowCallBack followCallBack;
    /**
     * Implemented by the caller of the user-list `follow` overload so it can update its own row
     * after the server confirms.
     */
    public interface FollowCallBack {
        void follow(SearchUserBean.RowsBean data);
        void unfollow(SearchUserBean.RowsBean data);
    }
    @Override
    public void success(String caseStr, BaseData data) {
        // "followCancel" clears the followed flag and "follow" sets it. The two branches are
        // identical otherwise.
        if (TextUtils.equals(caseStr, "followCancel")) {
            closeLoading();
            if (isDynamicState) {
                // Every row by the same author is updated, not only the tapped one. For example,
                // if the list holds three posts by one user, unfollowing from any of them flips
                // all three.
                for (DynamicStateBean.RowsDTO item : selectRowsBeans) {
                    if (TextUtils.equals(item.getUserId(), selectDb.getUserId())) {
                        item.setCurrentFavorite(false);
                    }
                }
                // The whole list is notified with the "child" payload, so the adapter can apply a
                // partial rebind to each row.
                selectAdapter.notifyItemRangeChanged(0, selectRowsBeans.size(), "child");
            } else {
                followCallBack.unfollow(selectRb);
            }
        } else if (TextUtils.equals(caseStr, "follow")) {
            closeLoading();
            if (isDynamicState) {
                for (DynamicStateBean.RowsDTO item : selectRowsBeans) {
                    if (TextUtils.equals(item.getUserId(), selectDb.getUserId())) {
                        item.setCurrentFavorite(true);
                    }
                }
                selectAdapter.notifyItemRangeChanged(0, selectRowsBeans.size(), "child");
            } else {
                followCallBack.follow(selectRb);
            }
        }
    }

    @Override
    public void error(String caseStr, String msg) {
        // The loading indicator is always closed. `msg` is shown only when it is non-empty.
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

    /**
     * Whether this is a cancel or a follow depends on the row's current `isCurrentFollow` state.
     * When the user is not logged in, this only opens `LoginActivity`: no request is sent and no
     * loading is shown. The selection fields are still overwritten, though.
     */
    public void follow(SearchUserBean.RowsBean data, FollowCallBack callBack) {
        isDynamicState = false;
        selectRb = data;
        followCallBack = callBack;
        if (BaseApplication.newIns.isLogin) {
            showLoading();
            if (data.isCurrentFollow()) {
                otherPresenter.followCancel(SearchActivity.this, data.getUserId());
            } else {
                otherPresenter.follow(SearchActivity.this, data.getUserId());
            }
        } else {
            Intent toLogin = new Intent(this, LoginActivity.class);
            startActivity(toLogin);
        }
    }

    /**
     * Keeps references to the caller's list and adapter so `success` can mutate those rows in
     * place and refresh them. The row's `getCurrentFavorite` state decides between cancel and
     * follow.
     */
    public void follow(DynamicStateBean.RowsDTO data, List<DynamicStateBean.RowsDTO> datas, DynamicStateAdapter adapter) {
        isDynamicState = true;
        selectDb = data;
        selectRowsBeans = datas;
        selectAdapter = adapter;
        if (BaseApplication.newIns.isLogin) {
            showLoading();
            if (data.getCurrentFavorite()) {
                otherPresenter.followCancel(SearchActivity.this, data.getUserId());
            } else {
                otherPresenter.follow(SearchActivity.this, data.getUserId());
            }
        } else {
            Intent toLogin = new Intent(this, LoginActivity.class);
            startActivity(toLogin);
        }
    }

    @Override
    protected void onDestroy() {
        // Overwrites the "searchContent" preference with an empty string when the screen is
        // destroyed, so a later read of that key does not see this session's query.
        SPUtil.setString(this, "searchContent", "");
        super.onDestroy();
    }
}
