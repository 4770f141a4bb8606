/*
 * Hosts a five-tab favourites screen, where each tab is a CollectProductFragment created with type
 * "0" to "4", and keeps a TabLayout and a ViewPager in step in both directions. Removing a
 * favourite starts with a long press in CollectAdapter, which calls deleteCollect. deleteCollect
 * remembers the chosen row and opens a confirm dialog, and confirming calls
 * OtherPresenter.favoriteCancel. When that call succeeds, a CollectDataUpdateEventBus is posted so
 * the fragments reload from page 1. Failures only close the loading view and show the message.
 */
package com.company.community.ui.collectpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.event.collect.CollectDataUpdateEventBus;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectActivity extends BaseActivity implements IOtherView {
    ImageView iv_collect_back;
    ViewPager vp;
    TabLayout ty_collect;
    List<Fragment> fragmentArray = new ArrayList<>();
    TextView tv_edit;
    //dialog
    MessageDialog messageDialog = new MessageDialog();
    //取消收藏
    OtherPresenter otherPresenter = new OtherPresenter(this);
    boolean isVideo = true;
    /**
     * The row the pending confirm dialog refers to; deleteCollect sets it before the dialog opens.
     */
    private ProductDataBean.RowsDTO selectRowsBean;
    List<ProductDataBean.RowsDTO> selectRowsBeans;
    CollectAdapter collectAdapter;
    int selectDynamicStatePosition;
    @Override
    protected void onEventBus(Object event) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }


    @Override
    protected void setView() {
        iv_collect_back = findViewById(R.id.iv_collect_back);
        iv_collect_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vp = (ViewPager) findViewById(R.id.collect_vp);
        ty_collect = (TabLayout) findViewById(R.id.ty_collect);

        // Tab order must match the fragment order below, because both listeners pass positions
        // straight through: tab position n shows the fragment created with type "n".
        ty_collect.addTab(ty_collect.newTab().setText("二手闲置"));
        ty_collect.addTab(ty_collect.newTab().setText("生活服务"));
        ty_collect.addTab(ty_collect.newTab().setText("房屋直租"));
        ty_collect.addTab(ty_collect.newTab().setText("收藏动态"));
        ty_collect.addTab(ty_collect.newTab().setText("收藏好物"));
        fragmentArray.add(CollectProductFragment.newInstance("0", ""));
        fragmentArray.add(CollectProductFragment.newInstance("1", ""));
        fragmentArray.add(CollectProductFragment.newInstance("2", ""));
        fragmentArray.add(CollectProductFragment.newInstance("3", ""));
        fragmentArray.add(CollectProductFragment.newInstance("4", ""));
        //设置适配器
        vp.setAdapter(new BaseMainAdapter(getSupportFragmentManager(), fragmentArray));
        vp.setCurrentItem(0);
        // Swiping the pager moves the tab indicator, and the tab listener below does the reverse,
        // so taps and swipes stay in step.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_collect));
        ty_collect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Makes the first tab the starting selection, matching vp.setCurrentItem(0) above.
        ty_collect.getTabAt(0).select();
    }

    @Override
    protected void setData() {

    }


    /**
     * Called by CollectAdapter on a long press; the row's id is passed as both targetId and
     * targetUserId to initDalog.
     */
    public void deleteCollect(List<ProductDataBean.RowsDTO> rowsBeans, ProductDataBean.RowsDTO rowsDTO, CollectAdapter collectAdapt, int position) {
        isVideo = false;
        selectRowsBean = rowsDTO;
        selectRowsBeans = rowsBeans;
        collectAdapter = collectAdapt;
        selectDynamicStatePosition = position;
        initDalog(selectRowsBean.getId(), selectRowsBean.getId());
    }


    /**
     * Each call re-initialises the one shared dialog with new listeners, so confirming always
     * cancels the id from the latest call. The confirm handler shows loading before sending the
     * request and closes the dialog right after; the result arrives later in success or error.
     */
    public void initDalog(final String targetId, final String targetUserId) {
        messageDialog.initMessageView(this, "提示", "是否删除该收藏？", "确定", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void content(View v) {

            }

            @Override
            public void cancel(View v) {
                messageDialog.closeDialog();
            }

            @Override
            public void click(View v) {
                showLoading();
                otherPresenter.favoriteCancel(CollectActivity.this, targetId, targetUserId);
                messageDialog.closeDialog();
            }
        });
        messageDialog.showDialog();
    }

    @Override
    public void success(String apiName, BaseData data) {
        // Only favoriteCancel is handled here. The posted event carries no payload, so each
        // registered CollectProductFragment reloads its own list from page 1 rather than removing
        // a single row.
        if (TextUtils.equals(apiName, "favoriteCancel")) {
            closeLoading();
            EventBus.getDefault().post(new CollectDataUpdateEventBus());
        }
    }

    @Override
    public void error(String apiName, String error) {
        // Loading is closed for any apiName, and an empty or null message shows no toast.
        closeLoading();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShortToast(error);
        }
    }
}
