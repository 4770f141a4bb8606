/*
 * Shows one category of the user's own listed goods in a refreshable list and lets the user take
 * each item down, put it back up, edit or delete it. The category string given to newInstance
 * decides which presenter page request setData sends, and setData runs on every resume, on
 * pull-to-refresh and when a GoodsUpdateEventBus event arrives. Each row action stores the tapped
 * item and its position in shared fields, opens a confirmation dialog, and on confirm sends a
 * presenter request. The matching success tag then patches that same list position, and both
 * success and error close the host activity's loading indicator.
 */
package com.company.community.ui.publicpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.MarketBean;
import com.company.community.bean.event.GoodsUpdateEventBus;
import com.company.community.bean.event.publicgoods.PublicHaowuGoodsSuccessEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.market.IMarketView;
import com.company.community.mvp.market.MarketPresenter;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPublicFragment extends Fragment implements IMarketView {
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String DEFAULT = "default";

    private View view;
    /**
     * Category code "1" to "4"; it stays null if the fragment has no arguments, in which case
     * setData sends no request and the add button is hidden.
     */
    private String type;
    SmartRefreshLayout public_refreshLayout;
    RecyclerView rcv;
    MyPublicAdapter adapter;
    /**
     * The adapter holds this same list, so every change here must be followed by the matching
     * notify call.
     */
    List<MarketBean.RowsDTO> list = new ArrayList<>();
    RelativeLayout rl_nodata;

    MessageDialog messageDialog = new MessageDialog();

    MarketPresenter marketPresenter = new MarketPresenter(this);
    /**
     * Set only when the host is a MyPublicActivity; every loading-indicator call is skipped while
     * it is null.
     */
    MyPublicActivity activity;

    /**
     * Item and adapter position chosen by the last row action; success reads selectPosition when
     * the server reply arrives, so it refers to the row as it stood when the dialog opened.
     */
    MarketBean.RowsDTO selectRowsBean;
    int selectPosition;
    TextView tv_add;
    String latitude = "", longitude = "", communityCode = "";
    /**
     * Never changed in this class, so it stays 1 and each "oldPage" result replaces the whole list
     * instead of appending.
     */
    int pageIndex = 1;

    public MyPublicFragment() {
    }

    /**
     * The category goes into the arguments bundle, which Android restores when it re-creates the
     * fragment, so onCreate can always read it there.
     */
    public static MyPublicFragment newInstance(String type) {
        MyPublicFragment fragment = new MyPublicFragment();
        Bundle args = new Bundle();
        args.putString(DEFAULT, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(DEFAULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_public, container, false);
        // The cast is guarded, so in any other host activity this field stays null and loading
        // calls are skipped.
        if (getActivity() instanceof MyPublicActivity) {
            activity = (MyPublicActivity) getActivity();
        }
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that returning from PublicGoodsActivity after an edit or a new post
        // shows current data without a manual refresh.
        setData();
    }

    private void setView() {
        // Registration follows the view's lifetime, paired with the unregister in onDestroyView;
        // because the subscriber is sticky, an already posted sticky event is delivered right
        // away.
        EventBus.getDefault().register(this);
        latitude = SPUtil.getString(getActivity(), "lat", "");
        longitude = SPUtil.getString(getActivity(), "long", "");
        communityCode = SPUtil.getString(getActivity(), "communityCode", "");
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        public_refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.public_refreshLayout);
        public_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull spinner stops at once; progress is shown by the activity's loading
                // indicator instead.
                public_refreshLayout.finishRefresh();
                setData();
            }
        });

        rcv = (RecyclerView) view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Edit opens PublicGoodsActivity with the item id and isEdit true; delete, down and up
        // first go through a confirmation dialog.
        adapter = new MyPublicAdapter(getActivity(), list, new MyPublicAdapter.ControlCallBack() {
            @Override
            public void down(MarketBean.RowsDTO rowsBean, int position) {
                goodsSold(rowsBean, position);
            }

            @Override
            public void up(MarketBean.RowsDTO rowsBean, int position) {
                goodsSoldUp(rowsBean, position);
            }

            @Override
            public void edit(MarketBean.RowsDTO rowsBean, int position) {
                startActivity(new Intent(getActivity(), PublicGoodsActivity.class).putExtra("id", rowsBean.getId()).putExtra("isEdit", true));
            }

            @Override
            public void delete(MarketBean.RowsDTO rowsBean, int position) {
                goodsDelete(rowsBean, position);
            }
        });
        rcv.setAdapter(adapter);
        // Only category "4" offers the add button, which opens PublicGoodsActivity in create mode
        // with type "2".
        if (TextUtils.equals(type, "4")) {
            tv_add.setVisibility(View.VISIBLE);
        } else {
            tv_add.setVisibility(View.GONE);
        }
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PublicGoodsActivity.class).putExtra("type", "2").putExtra("isEdit", false));
            }
        });
    }

    private void goodsDelete(MarketBean.RowsDTO rowsBean, int position) {
        //删除商品
        selectRowsBean = rowsBean;
        selectPosition = position;
        initDeleteDalog();
    }

    /**
     * Reuses the single messageDialog; confirming shows loading, asks the presenter to remove
     * selectRowsBean and closes the dialog without waiting, and the reply arrives in success under
     * "removeGoods".
     */
    public void initDeleteDalog() {
        messageDialog.initMessageView(getActivity(), "提示", "是否删除该商品？", "确定", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void content(View view) {

            }

            @Override
            public void click(View view) {
                //确认
                if (activity != null) {
                    activity.showLoading();
                }
                marketPresenter.removeGoods(getActivity(), selectRowsBean.getId());
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View view) {
                //取消
                messageDialog.closeDialog();
            }
        });
        messageDialog.showDialog();
    }

    /**
     * Same flow as the delete dialog but calls goodsSold; the "goodsSold" reply sets the row's
     * status to 2.
     */
    public void initDalog() {
        messageDialog.initMessageView(getActivity(), "提示", "是否下架该商品？", "确定", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void content(View view) {

            }

            @Override
            public void click(View view) {
                //确认
                if (activity != null) {
                    activity.showLoading();
                }
                marketPresenter.goodsSold(getActivity(), selectRowsBean.getId());
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View view) {
                //取消
                messageDialog.closeDialog();
            }
        });
        messageDialog.showDialog();
    }

    /**
     * Same flow again with goodSoldUp; the "goodSoldUp" reply sets the row's status to 0.
     */
    public void initUpDalog() {
        messageDialog.initMessageView(getActivity(), "提示", "是否上架该商品？", "确定", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void content(View view) {

            }

            @Override
            public void click(View view) {
                //确认
                if (activity != null) {
                    activity.showLoading();
                }
                marketPresenter.goodSoldUp(getActivity(), selectRowsBean.getId());
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View view) {
                //取消
                messageDialog.closeDialog();
            }
        });
        messageDialog.showDialog();
    }

    /**
     * Category "1" maps to oldPage, "2" to servicesPage, "3" to leasePage and "4" to
     * recommendPage; any other value sends no request.
     */
    private void setData() {
        if (activity != null) {
            activity.showLoading();
        }
        if (TextUtils.equals(type, "1")) {
            marketPresenter.oldPage(getActivity());
        } else if (TextUtils.equals(type, "2")) {
            marketPresenter.servicesPage(getActivity());
        } else if (TextUtils.equals(type, "3")) {
            marketPresenter.leasePage(getActivity());
        } else if (TextUtils.equals(type, "4")) {
            marketPresenter.recommendPage(getActivity());
        }
    }

    /**
     * The row is recorded before the dialog opens because the dialog listener and success read the
     * shared fields rather than taking arguments.
     */
    private void goodsSold(MarketBean.RowsDTO rowsBean, int position) {
        //下架
        selectRowsBean = rowsBean;
        selectPosition = position;
        initDalog();
    }

    private void goodsSoldUp(MarketBean.RowsDTO rowsBean, int position) {
        //上架
        selectRowsBean = rowsBean;
        selectPosition = position;
        initUpDalog();
    }

    /**
     * Dispatches on the tag the presenter reports: "oldPage" replaces the list contents, and the
     * other three tags change the row at selectPosition in place.
     */
    @Override
    public void success(String tag, BaseData data) {
        if (activity != null) {
            activity.closeLoading();
        }
        if (TextUtils.equals(tag, "oldPage")) {
            MarketBean marketBean = (MarketBean) data;
            if (pageIndex == 1) {
                // Removal is notified with the old size before clearing, so the adapter count
                // reaches zero before the insert notice; for example, 5 old rows and 8 new ones
                // give removed(0, 5), then inserted(0, 8).
                adapter.notifyItemRangeRemoved(0, list.size());
                list.clear();
            }
            int orgSize = list.size();
            list.addAll(marketBean.getRows());
            adapter.notifyItemRangeInserted(orgSize, marketBean.getRows().size());
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(tag, "goodsSold")) {
            if (activity != null) {
                activity.closeLoading();
            }
            list.get(selectPosition).setStatus(2);
            adapter.notifyItemChanged(selectPosition);
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(tag, "goodSoldUp")) {
            if (activity != null) {
                activity.closeLoading();
            }
            list.get(selectPosition).setStatus(0);
            adapter.notifyItemChanged(selectPosition);
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(tag, "removeGoods")) {
            if (activity != null) {
                activity.closeLoading();
            }
            // The row is removed from the list before the adapter is notified at the same index,
            // which keeps both counts equal; if it was the last row, the empty-state view appears
            // below.
            list.remove(selectPosition);
            adapter.notifyItemRemoved(selectPosition);
            if (list.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A failure from any request only closes loading and toasts a non-empty message, leaving the
     * list and the selected row unchanged.
     */
    @Override
    public void error(String tag, String msg) {
        if (activity != null) {
            activity.closeLoading();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }

    /**
     * Delivered on the main thread, so the handlers may touch views. GoodsUpdateEventBus reloads
     * the current category, while PublicHaowuGoodsSuccessEventBus reloads only category "4" by
     * calling recommendPage directly, without showing loading.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof GoodsUpdateEventBus) {
            setData();
        }
        if (event instanceof PublicHaowuGoodsSuccessEventBus) {
            if (TextUtils.equals(type, "4")) {
                //发布的好物有变化，需要刷新数据
                marketPresenter.recommendPage(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in setView, so the bus stops delivering events once this
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
}
