/*
 * Shows a two-level city list. Each outer row shows a group title and contains its own vertical
 * RecyclerView. onBindViewHolder gives that inner list a new SearchCityChildAdapter over a copy of
 * the group's entries, and the child adapter handles item taps.
 */
package com.company.community.ui.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.community.SearchCityBean;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.RecyclerHolder> {
    private Context context;
    private List<SearchCityBean.DataDTO> searchCityBeans;

    public SearchCityAdapter(Context context, List<SearchCityBean.DataDTO> searchCityBeans) {
        this.context = context;
        this.searchCityBeans = searchCityBeans;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_city_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final SearchCityBean.DataDTO searchCityBean = searchCityBeans.get(position);
        holder.tv_title.setText(searchCityBean.getTitle());
        // The group's entries are copied into a new list, so the child adapter's list is separate
        // from the list held by the bean.
        List<SearchCityBean.DataDTO.DataDTO2> rows = new ArrayList<>();
        rows.addAll(searchCityBean.getData());
        // A new layout manager and a new adapter are set on every bind. A recycled outer holder
        // therefore drops the previous group's inner adapter instead of mixing rows from two
        // groups.
        holder.rv.setLayoutManager(new LinearLayoutManager(context));
        holder.rv.setAdapter(new SearchCityChildAdapter(context, rows));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return searchCityBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RecyclerView rv;
        public TextView tv_title;

        public RecyclerHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rv = itemView.findViewById(R.id.rv);
        }
    }
}
