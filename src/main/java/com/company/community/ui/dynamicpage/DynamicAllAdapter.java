/*
 * Shows dynamic-state entries grouped by date: each outer row holds a date label and a nested
 * vertical list of that group's entries, which MyAllDeleteDynamicStateAdapter draws. The outer
 * row's position and the one shared delete listener are handed to every inner adapter, so a delete
 * callback can name both the group and the entry inside it.
 */
package com.company.community.ui.dynamicpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.MyAllDynamicStateBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.ui.mypage.MyAllDeleteDynamicStateAdapter;
import com.company.community.utils.DateUtils;
import com.company.community.view.SwipeItemLayout;

import java.util.List;

public class DynamicAllAdapter extends RecyclerView.Adapter<DynamicAllAdapter.RecyclerHolder>  {
    /**
     * Held by reference, not copied: its size sets the row count, and each element supplies one
     * row's date and children.
     */
    private List<MyAllDynamicStateBean> dateGroups;
    private Context context;
    private onNoticDeleteListener listener;

    public DynamicAllAdapter(Context context, List<MyAllDynamicStateBean> dateGroups, onNoticDeleteListener listener) {
        this.context = context;
        this.dateGroups = dateGroups;
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videop_more_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
       MyAllDynamicStateBean dateGroup = dateGroups.get(position);
        holder.tv_date.setText(DateUtils.convert_before2(dateGroup.getDate()));
        // A fresh layout manager and inner adapter are built on every bind, so a recycled holder
        // never keeps the previous group's children.
        holder.rcv.setLayoutManager(new LinearLayoutManager(context));
        // The position captured here reaches the listener as parentPosition; it is fixed until
        // this row is bound again.
        MyAllDeleteDynamicStateAdapter myDynamicAdapter = new MyAllDeleteDynamicStateAdapter(context, dateGroup.getChildData(), position, listener);
        holder.rcv.setAdapter(myDynamicAdapter);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // One outer row per date group; an empty list shows nothing.
        return dateGroups.size();
    }

    /**
     * Looks up the date label and inner list once per holder, so binds only set content.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public RecyclerView rcv;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            rcv = (RecyclerView) itemView.findViewById(R.id.rcv);
            // Lets the inner rows be swiped open; added once per holder, not on every bind.
            rcv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        }
    }

    public interface onNoticDeleteListener {
        /**
         * rowsBean is the entry to remove and parentPosition is the outer group index captured in
         * onBindViewHolder.
         */
        void deleteNotic(DynamicStateBean.RowsDTO rowsBean, int parentPosition, int position);
    }
}
