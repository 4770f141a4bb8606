/*
 * Shows the users who match a search keyword. onCreateView registers with EventBus, builds the
 * list and asks UserPresenter for results for the current keyword. Each sticky
 * SearchContentEventBus event swaps in a new keyword and asks again. Replies arrive in success,
 * which replaces the whole list in place, refreshes the adapter and shows or hides the empty-state
 * layout. error closes the loading indicator and shows the message. Results are not paged.
 */
package com.company.community.ui.fragment.home.search;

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
import com.company.community.bean.SearchUserBean;
import com.company.community.bean.event.SearchContentEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.SearchActivity;
import com.company.community.ui.adapter.SearchChildAdapter;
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
 * 搜索用户结果
 */
public class SearchChildFragment extends Fragment implements IUserView {

    /**
     * Set only when the host is SearchActivity and null otherwise, which is why every showLoading
     * and closeLoading call is guarded.
     */
    SearchActivity activity;

    private static final String DEFAULT = "default";
    private String type;

    /**
     * The adapter holds this same instance, so results must go into it through clear and addAll
     * rather than by assigning a new list.
     */
    List<SearchUserBean.RowsBean> list = new ArrayList<>();
    SearchChildAdapter adapter;
    RecyclerView rcv;
    SmartRefreshLayout search_child_refreshLayout;
    RelativeLayout rl_nodata;
    /**
     * Starts empty, so the request made in onCreateView before any event arrives searches with "".
     */
    public String content = "";
    private View view;
    /**
     * Built with this fragment as its view, so replies come back through success and error.
     */
    UserPresenter userPresenter = new UserPresenter(this);

    public SearchChildFragment() {
        // Required empty public constructor
    }


    /**
     * The type is kept in the arguments Bundle, which survives when the framework recreates the
     * fragment through the empty constructor.
     */
    public static SearchChildFragment newInstance(String type) {
        SearchChildFragment fragment = new SearchChildFragment();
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
        view = inflater.inflate(R.layout.fragment_search_child, container, false);
        if(getActivity() instanceof SearchActivity){
            activity = (SearchActivity)getActivity();
        }
        // The subscriber is sticky, so registering delivers an already posted search event at
        // once. That can call userPage before setView runs, and userPage only touches the activity
        // and the presenter. setData then requests again with that keyword.
        EventBus.getDefault().register(this);
        setView();
        setData();
        return view;
    }

    private void setView() {
        rl_nodata = view.findViewById(R.id.rl_nodata);
        search_child_refreshLayout = view.findViewById(R.id.search_child_refreshLayout);
        // The refresh and load-more gestures only stop their animation and send no request.
        search_child_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                search_child_refreshLayout.finishRefresh();
            }
        });
        search_child_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                search_child_refreshLayout.finishLoadMore();
            }
        });


        rcv = view.findViewById(R.id.rcv);

        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchChildAdapter(getActivity(),list);
        rcv.setAdapter(adapter);
    }

    /**
     * Shows the loading indicator before handing the keyword to the presenter; success or error
     * closes it.
     */
    public void userPage(String keyWord){
        if(activity != null){
            activity.showLoading();
        }
        userPresenter.userPage(getActivity(),keyWord);
    }
    private void setData() {
        userPage(content);

    }
    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView so that each recreated view registers once.
        // EventBus rejects a second registration of the same subscriber.
        super.onDestroyView();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(Object o){
        if(o instanceof SearchContentEventBus){
            SearchContentEventBus bean = (SearchContentEventBus) o;
            content = bean.getContent();
            userPage(content);
        }
    }
    @Override
    public void success(String apiName, BaseData data) {
        // Only the "userPage" reply is handled here.
        if(TextUtils.equals(apiName,"userPage")){
            if(activity != null){
                activity.closeLoading();
            }
            SearchUserBean bean = (SearchUserBean) data;
            // The list is replaced, not extended. A search that returns 3 rows followed by one
            // that returns 0 leaves the list empty, so the no-data layout shows.
            list.clear();
            list.addAll(bean.getRows());
            adapter.notifyDataSetChanged();
            if(list.size()>0){
                rl_nodata.setVisibility(View.GONE);
            }else{
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs for any api name, closes the indicator and keeps the previous results. An empty message
     * shows no toast.
     */
    @Override
    public void error(String apiName, String errorData) {
        if(activity != null){
            activity.closeLoading();
        }
        if(!TextUtils.isEmpty(errorData)){
            ToastUtils.showShortToast(errorData);
        }
    }
}
