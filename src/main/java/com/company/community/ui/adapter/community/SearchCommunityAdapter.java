/*
 * Shows place results from the AMap services SDK as rows with a title and an optional distance.
 * onBindViewHolder reads each PoiItem by position. A tap hands the item back to
 * CommunitySearchActivity.selectData when the adapter's context is that activity.
 */
package com.company.community.ui.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.AddressUtils;

import java.util.List;

public class SearchCommunityAdapter extends RecyclerView.Adapter<SearchCommunityAdapter.RecyclerHolder> {
    private Context context;
    private List<PoiItem> poiItemList;

    public SearchCommunityAdapter(Context context, List<PoiItem> poiItemList) {
        this.context = context;
        this.poiItemList = poiItemList;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_community_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final PoiItem poiItem = poiItemList.get(position);
        holder.tv_school_name.setText(poiItem.getTitle());
        // The distance number is turned into a string by concatenating "" before
        // AddressUtils.getDistance formats it. The text is set even when the value is zero or
        // less, because the view is hidden just below in that case.
        holder.tv_school_distance.setText(AddressUtils.getDistance(poiItem.getDistance() + ""));
        // For example, a distance of 0 hides the view, and a distance of 350 shows the formatted
        // text. Setting VISIBLE in the else branch undoes a GONE left over from a recycled row.
        if (poiItem.getDistance() <= 0) {
            holder.tv_school_distance.setVisibility(View.GONE);
        } else {
            holder.tv_school_distance.setVisibility(View.VISIBLE);
        }
        holder.rl_search_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other context the tap does nothing, so the selection only works inside
                // CommunitySearchActivity.
                if (context instanceof CommunitySearchActivity) {
                    ((CommunitySearchActivity) context).selectData(poiItem);
                }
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
        return poiItemList.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public View v;
        public RelativeLayout rl_search_school;
        public TextView tv_school_name;
        public TextView tv_school_distance;

        public RecyclerHolder(View itemView) {
            super(itemView);
            v = itemView.findViewById(R.id.v);
            rl_search_school = itemView.findViewById(R.id.rl_search_school);
            tv_school_name = itemView.findViewById(R.id.tv_school_name);
            tv_school_distance = itemView.findViewById(R.id.tv_school_distance);
        }
    }
}
