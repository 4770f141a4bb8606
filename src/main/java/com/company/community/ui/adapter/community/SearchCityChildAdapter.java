/*
 * Shows the city entries of one group as name rows. Tapping a row posts a sticky
 * CitySelectDataEventBus that carries the tapped entry. The adapter keeps no selection state of
 * its own, and the choice reaches the rest of the app only through that event.
 */
package com.company.community.ui.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.community.SearchCityBean;
import com.company.community.bean.event.community.CitySelectDataEventBus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchCityChildAdapter extends RecyclerView.Adapter<SearchCityChildAdapter.RecyclerHolder> {
    private Context context;
    private List<SearchCityBean.DataDTO.DataDTO2> searchCityBeans;

    public SearchCityChildAdapter(Context context, List<SearchCityBean.DataDTO.DataDTO2> searchCityBeans) {
        this.context = context;
        this.searchCityBeans = searchCityBeans;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_community_child_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final SearchCityBean.DataDTO.DataDTO2 searchCityBean = searchCityBeans.get(position);
        holder.tv_city_name.setText(searchCityBean.getName());
        // The listener is set again on every bind so that a recycled row posts its current entry,
        // not the entry it was first bound to.
        holder.rl_search_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a sticky post, EventBus keeps the last event of this type. A subscriber
                // that registers later, such as a screen opened after the tap, still receives it.
                // Each new tap replaces the stored event.
                EventBus.getDefault().postSticky(new CitySelectDataEventBus(searchCityBean));
            }
        });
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
        public RelativeLayout rl_search_city;
        public TextView tv_city_name;

        public RecyclerHolder(View itemView) {
            super(itemView);
            rl_search_city = itemView.findViewById(R.id.rl_search_city);
            tv_city_name = itemView.findViewById(R.id.tv_city_name);
        }
    }
}
