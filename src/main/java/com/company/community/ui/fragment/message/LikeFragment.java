/*
 * Shows the users who starred a target as a paged vertical list, with a placeholder when nothing
 * came back. Pull-to-refresh and load-more change pageIndex and call questData, which asks
 * UserPresenter for a page of 20. The answer arrives in success, which appends to list, refreshes
 * the adapter and reports the server total both on the default EventBus and to a
 * HomeMessageActivity host. While registered on EventBus, from onCreateView to onDestroyView, the
 * fragment redraws single rows when a LikeEventBus arrives.
 */
package com.company.community.ui.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.event.LikeEventBus;
import com.company.community.bean.event.StarTotalEventBus;
import com.company.community.bean.event.StarUserBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.HomeMessageActivity;
import com.company.community.ui.adapter.LikeAdapter;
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

/**
 * 点赞
 */
public class LikeFragment extends Fragment  implements IUserView {

    private static final String ARG_TARGET_ID = "targetId";
    RecyclerView rcv;
    SmartRefreshLayout like_refreshLayout;
    private View view;
    LikeAdapter adapter;
    String targetId = "";
    /**
     * Rows gathered across every page loaded since the last refresh; setView hands it to
     * LikeAdapter and success appends to it before each notify call.
     */
    List<StarUserBean.RowsBean> list = new ArrayList<>();
    int pageIndex = 1;
    RelativeLayout rl_nodata;
    UserPresenter userPresenter = new UserPresenter(this);
    public LikeFragment() {
    }

    /**
     * Putting targetId in the arguments Bundle lets it survive the framework recreating the
     * fragment with the empty constructor, and onCreate reads it back from there.
     */
    public static LikeFragment newInstance(String targetId) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET_ID, targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetId = getArguments().getString(ARG_TARGET_ID);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_like, container, false);
        // Registered here and unregistered in onDestroyView; EventBus throws if the same instance
        // is registered twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        setView();
        questData();
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        like_refreshLayout = view.findViewById(R.id.like_refreshLayout);
        like_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 and emptying list first makes the next success replace the
                // rows instead of appending to them.
                pageIndex = 1;
                list.clear();
                questData();
                // Ends the refresh animation as soon as the request is sent, not when the response
                // arrives.
                like_refreshLayout.finishRefresh();
            }
        });
        like_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after the first page, this sends page "2" with size "20".
                pageIndex++;
                questData();
                like_refreshLayout.finishLoadMore();
            }
        });
        rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LikeAdapter(getActivity(),list);
        rcv.setAdapter(adapter);
    }

    private void questData() {
        userPresenter.starPage(getActivity(),"",targetId,pageIndex+"","20");
    }


    /**
     * Subscribing to Object lets every event on the default bus arrive here, including the
     * StarTotalEventBus this class posts; only LikeEventBus is acted on, by redrawing the row at
     * its position. Sticky events posted earlier are delivered when onCreateView registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        if (obj instanceof LikeEventBus){
            LikeEventBus bus = (LikeEventBus) obj;
            adapter.notifyItemChanged(bus.getPosition());
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void success(String requestName, BaseData baseData) {
        // Only starPage responses are handled; other request names are ignored.
        if (TextUtils.equals(requestName,"starPage")){
            StarUserBean bean = (StarUserBean) baseData;
            // Appends, so after a refresh emptied list this page becomes the whole list, and after
            // load-more it follows the earlier pages.
            list.addAll(bean.getRows());
            EventBus.getDefault().post(new StarTotalEventBus(bean.getTotal()));
            // The placeholder shows only when no page so far has produced rows; the adapter is
            // notified in both branches.
            if (list.size()>0){
                adapter.notifyDataSetChanged();
                rl_nodata.setVisibility(View.GONE);
            }else{
                adapter.notifyDataSetChanged();
                rl_nodata.setVisibility(View.VISIBLE);
            }
            if (getActivity() instanceof HomeMessageActivity){
                HomeMessageActivity activity = (HomeMessageActivity) getActivity();
                // The host receives the server's total, not the rows loaded so far.
                activity.setStarTotal(bean.getTotal());
            }


        }
    }

    @Override
    public void error(String requestName, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }


}
