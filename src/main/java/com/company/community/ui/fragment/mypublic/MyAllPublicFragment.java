/*
 * Sets up a two-column grid of market items backed by MarketAdapter over list, inside a
 * SmartRefreshLayout whose refresh and load-more gestures only end their own animations. The type
 * string given to newInstance is stored in the arguments under DEFAULT and read back in onCreate.
 */
package com.company.community.ui.fragment.mypublic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.MarketBean;
import com.company.community.ui.adapter.MarketAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyAllPublicFragment extends Fragment {

    private static final String DEFAULT = "default";
    RecyclerView rcv;
    private View view;
    /**
     * Read from the arguments in onCreate; stays null when the fragment was created without
     * newInstance.
     */
    private String type;
    SmartRefreshLayout market_refreshLayout;
    MarketAdapter adapter;
    List<MarketBean.RowsDTO> list = new ArrayList<>();
    public MyAllPublicFragment() {
    }
    /**
     * Passing type through the arguments Bundle lets it survive the framework recreating the
     * fragment with the empty constructor.
     */
    public static MyAllPublicFragment newInstance(String type) {
        MyAllPublicFragment fragment = new MyAllPublicFragment();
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
        view = inflater.inflate(R.layout.fragment_market_child, container, false);
        setView();
        setData();
        return view;
    }

    private void setView() {
        market_refreshLayout = view.findViewById(R.id.market_refreshLayout);

        market_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // finishRefresh returns the header to its idle state; without it the refresh
                // indicator stays shown.
                market_refreshLayout.finishRefresh();
            }
        });
        market_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // finishLoadMore likewise ends the footer's loading state.
                market_refreshLayout.finishLoadMore();

            }
        });
        rcv = view.findViewById(R.id.rcv);
        // Span count 2: items fill rows of two, left to right.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rcv.setLayoutManager(layoutManager);
        adapter = new MarketAdapter(getActivity(),list);
        rcv.setAdapter(adapter);
    }

    private void setData() {
    }
}
