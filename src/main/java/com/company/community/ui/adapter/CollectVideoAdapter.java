/*
 * Lists saved videos, each a CollectVideoBean.RowsBean, using the search_video_item layout for
 * every row. Each row shows a rounded cover, the video's text and the publish time formatted by
 * DateUtils.convert_before. When the cover URL is null or empty, rl_error is shown and no image
 * load is started. Tapping a row starts ProductPlayActivity and passes it the play URL, a type
 * extra of 4 and the whole bean.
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
import com.company.community.bean.CollectVideoBean;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.utils.DateUtils;

import java.util.List;

public class CollectVideoAdapter extends RecyclerView.Adapter<CollectVideoAdapter.RecyclerHolder> {

    private Context context;
    /**
     * Kept as passed in; the adapter reads it on each bind and count but never changes it.
     */
    private List<CollectVideoBean.RowsBean> collectVideoBeans;

    public CollectVideoAdapter(Context context, List<CollectVideoBean.RowsBean> collectVideoBeans) {
        this.context = context;
        this.collectVideoBeans = collectVideoBeans;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_video_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        CollectVideoBean.RowsBean rowsBean = collectVideoBeans.get(position);

        // android.text.TextUtils.isEmpty treats both null and an empty string as a missing cover.
        if (TextUtils.isEmpty(rowsBean.getCoverUrl())){
            holder.rl_error.setVisibility(View.VISIBLE);
        }else {
            // rl_error is hidden on this branch because holders are recycled and may arrive with
            // it still visible.
            holder.rl_error.setVisibility(View.GONE);
            // Only a placeholder is set; unlike the other list adapters, no fallback or error
            // drawable is configured for this load.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.cache_image);
            // CenterCrop and then RoundedCorners(15), the same order the saved-post thumbnails
            // use, so corners are rounded after the crop.
            Glide.with(context).load(rowsBean.getCoverUrl()).apply(requestOptions).transform(new CenterCrop(), new RoundedCorners(15)).into(holder.iv_video);
        }



        String content = rowsBean.getContent();

        holder.tv_video_title.setText(content);
        holder.tv_video_date.setText(DateUtils.convert_before(rowsBean.getPublishTime()));



        holder.rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing rowsBean to putExtra compiles only because RowsBean is Serializable or
                // Parcelable; ProductPlayActivity must read the extras under the keys path, type
                // and data.
                context.startActivity(new Intent(context, ProductPlayActivity.class).putExtra("path", rowsBean.getPlayUrl()).putExtra("type", 4).putExtra("data",rowsBean));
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
        // Row count follows the caller's list; an empty list shows no rows.
        return collectVideoBeans.size();
    }

    /**
     * Looks up each search_video_item view once when the holder is created, including rl_error,
     * which binding toggles.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_video,rl_error;
        public ImageView iv_video;
        public TextView tv_video_title;
        public TextView tv_video_date;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            rl_error = (RelativeLayout) itemView.findViewById(R.id.rl_error);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            tv_video_title = (TextView) itemView.findViewById(R.id.tv_video_title);
            tv_video_date = (TextView) itemView.findViewById(R.id.tv_video_date);
        }
    }
}
