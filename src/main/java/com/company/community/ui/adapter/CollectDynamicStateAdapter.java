/*
 * Lists saved posts, each a DynamicStateBean.RowsDTO, in collect_dynamicstate_item rows. Each row
 * shows the first attachment as a rounded thumbnail, the post's text and the publish time
 * formatted by DateUtils.convert_before. A play overlay appears when that first attachment's type
 * is "video". A post with no attachments hides both the thumbnail and the overlay. Tapping a row
 * opens DynamicStateDetailsActivity and passes only the post's id.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.utils.DateUtils;

import java.util.List;

public class CollectDynamicStateAdapter extends RecyclerView.Adapter<CollectDynamicStateAdapter.RecyclerHolder> {

    /**
     * Used both for Glide loads and for starting the details activity.
     */
    private Context context;
    private List<DynamicStateBean.RowsDTO> list;

    public CollectDynamicStateAdapter(Context context, List<DynamicStateBean.RowsDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_dynamicstate_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        DynamicStateBean.RowsDTO rowsBean = list.get(position);

        // getSysAttachList is expected to be non-null, since size is called on it directly; only
        // the element at index 0 is used, so a post with five attachments looks the same as one
        // with one.
        if (rowsBean.getSysAttachList().size() > 0) {
            holder.iv_ds.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.cache_image)
                    .fallback(R.drawable.cache_image)
                    .error(R.drawable.cache_image);
            // CenterCrop runs before RoundedCorners(15), so the image is first cropped to the
            // view's shape and the corners are then rounded on that result; cache_image covers
            // loading, a null URL and a failed load.
            Glide.with(context).load(rowsBean.getSysAttachList().get(0).getUrl()).apply(requestOptions).transform(new CenterCrop(), new RoundedCorners(15)).into(holder.iv_ds);

            // android.text.TextUtils.equals accepts a null type, which compares unequal and hides
            // the overlay.
            if (TextUtils.equals(rowsBean.getSysAttachList().get(0).getType(), "video")) {
                holder.rl_play.setVisibility(View.VISIBLE);
            } else {
                holder.rl_play.setVisibility(View.GONE);
            }
        } else {
            // Both views are hidden here, and the image branch sets both, so a recycled holder
            // never keeps an earlier row's thumbnail area or play overlay.
            holder.rl_play.setVisibility(View.GONE);
            holder.iv_ds.setVisibility(View.GONE);
        }

        String content = rowsBean.getContent();

        holder.tv_ds_title.setText(content);
        holder.tv_ds_date.setText(DateUtils.convert_before(rowsBean.getPublishTime()));


        // The listener captures this row's bean; a later bind replaces it, so a tap opens the post
        // currently shown.
        holder.rl_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, DynamicStateDetailsActivity.class).putExtra("id",rowsBean.getId()));
            }
        });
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
        // Row count follows the caller's list; an empty list shows nothing.
        return list.size();
    }

    /**
     * Looks up the collect_dynamicstate_item views once per holder.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_ds;
        public ImageView iv_ds;
        public TextView tv_ds_title;
        public TextView tv_ds_date;
        public RelativeLayout rl_play;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            rl_ds = (RelativeLayout) itemView.findViewById(R.id.rl_ds);
            iv_ds = (ImageView) itemView.findViewById(R.id.iv_ds);
            tv_ds_title = (TextView) itemView.findViewById(R.id.tv_ds_title);
            tv_ds_date = (TextView) itemView.findViewById(R.id.tv_ds_date);
            rl_play = (RelativeLayout) itemView.findViewById(R.id.rl_play);
        }
    }
}
