/*
 * Lists posts page by page, grouped under their publish date, with pull-to-refresh, load-more and
 * delete. Each page request goes through UserPresenter.myDynamicPage, and success() merges the
 * returned rows into MyAllDynamicStateBean groups held in list, using date as the record of keys
 * already grouped. A delete starts from the adapter callback, which stores the group and row
 * positions, then asks for confirmation in MessageDialog and calls
 * DynamicStatePresenter.removeDynamic; success() removes that row from its group. pageNum, list
 * and date are shared by all these paths and reset together whenever page 1 is reloaded.
 */
package com.company.community.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.MyAllDynamicStateBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.video.VideoRemoveEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.DynamicStatePresenter;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.dynamicpage.DynamicAllAdapter;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ProductMoreActivity extends BaseActivity implements IProductView , IUserView
        , IDynamicStateView
{
    ImageView iv_pm_back;

    RecyclerView rcv;

    SmartRefreshLayout video_refreshLayout;

    RelativeLayout rl_nodata;

    List<MyAllDynamicStateBean> list = new ArrayList<>();

    DynamicAllAdapter adapter;

    MessageDialog messageDialog = new MessageDialog();

    /**
     * 1-based page index; when it is 1, the next result replaces list instead of appending to it.
     */
    int pageNum = 1;

    UserPresenter userPresenter = new UserPresenter(this);

    DynamicStatePresenter dynamicStatePresenter = new DynamicStatePresenter(this);

    /**
     * Group and row index of the post awaiting deletion, set by the adapter callback and read when
     * removeDynamic succeeds.
     */
    int currentParentPosition;
    int currentChildPosition;
    /**
     * Date keys already grouped in list. It must be cleared whenever page 1 is requested:
     * otherwise rows whose keys it still holds would look for groups that list no longer has and
     * be dropped.
     */
    List<String> date = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_more;
    }

    @Override
    protected void setView() {
        rl_nodata = findViewById(R.id.rl_nodata);
        iv_pm_back = findViewById(R.id.iv_pm_back);
        iv_pm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        video_refreshLayout = findViewById(R.id.video_refreshLayout);
        video_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner closes at once; questData shows its own loading indicator
                // instead.
                video_refreshLayout.finishRefresh();
                pageNum = 1;
                date.clear();
                questData();
            }
        });

        video_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                video_refreshLayout.finishLoadMore();
                // Incremented before the request so success() appends, since pageNum is no longer
                // 1.
                pageNum ++;
                questData();
            }
        });

        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DynamicAllAdapter(ProductMoreActivity.this,list, new DynamicAllAdapter.onNoticDeleteListener() {
            @Override
            public void deleteNotic(DynamicStateBean.RowsDTO rowsDTO,int currentParentPosition,int currentChildPosition) {
               ProductMoreActivity.this.currentParentPosition = currentParentPosition;
               ProductMoreActivity.this.currentChildPosition = currentChildPosition;
               initDalog(rowsDTO.getId());
            }

        });
        rcv.setAdapter(adapter);
    }



    public void initDalog(String targetId){
        // The listener captures targetId, so confirming deletes the post that opened this dialog.
        messageDialog.initMessageView(ProductMoreActivity.this, "提示", "是否删除该动态？", "确定", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void click(View v) {
                showLoading();
                dynamicStatePresenter.removeDynamic(ProductMoreActivity.this,targetId);
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View v) {
                messageDialog.closeDialog();
            }

            @Override
            public void content(View v) {

            }
        });
        messageDialog.showDialog();
    }

    private void questData(){
        showLoading();
        userPresenter.myDynamicPage(ProductMoreActivity.this,pageNum,"");
    }

    @Override
    protected void setData() {
        questData();
    }

    @Override
    protected void onEventBus(Object o) {
        // Reloads page 1 directly, resetting the same state as pull-to-refresh but without calling
        // showLoading.
        if (o instanceof VideoRemoveEventBus){
            pageNum = 1;
            date.clear();
            userPresenter.myDynamicPage(ProductMoreActivity.this,pageNum,"");
        }
    }

    @Override
    public void success(String interfaceName, final BaseData baseData) {
        if (TextUtils.equals(interfaceName,"myDynamicPage")){
            closeLoading();
            DynamicStateBean dynamicStateBean = (DynamicStateBean) baseData;
            if (pageNum == 1){
                list.clear();
            }
            // Rows with keys A, A, B give two groups, A with two rows and B with one. A row on a
            // later page keyed B joins the existing B group because date still holds B.
            for (DynamicStateBean.RowsDTO rowsDTO : dynamicStateBean.getRows()) {
                if (date.contains(getDate(rowsDTO.getPublishTime()))){
                    // Every group is scanned, but keys in list are unique, so at most one group
                    // receives the row.
                    for (MyAllDynamicStateBean bean : list){
                        if (TextUtils.equals(bean.getDate(),getDate(rowsDTO.getPublishTime()))){
                            bean.getChildData().add(rowsDTO);
                        }
                    }
                    continue;
                }
                date.add(getDate(rowsDTO.getPublishTime()));
                MyAllDynamicStateBean bean = new MyAllDynamicStateBean();
                bean.setDate(getDate(rowsDTO.getPublishTime()));
                bean.getChildData().add(rowsDTO);
                list.add(bean);
            }
            // The empty view appears only when no group is left after merging.
            if (list.size() > 0){
                rl_nodata.setVisibility(View.GONE);
            }else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }else if (TextUtils.equals(interfaceName,"removeDynamic")){
            closeLoading();
            // Uses the positions stored when the dialog opened, then refreshes only that group's
            // item.
            list.get(currentParentPosition).getChildData().remove(currentChildPosition);
            adapter.notifyItemChanged(currentParentPosition);
        }
    }

    /**
     * Returns the text before the first space, e.g. "A B" gives "A". The input must contain a
     * space: otherwise indexOf returns -1 and substring throws.
     */
    public String getDate(String dataStr){
        return dataStr.substring(0,dataStr.indexOf(" "));
    }

    @Override
    public void error(String interfaceName, String errorStr) {
        closeLoading();
        if (!TextUtils.isEmpty(errorStr)) {
            ToastUtils.showShortToast(errorStr);
        }
    }
}
