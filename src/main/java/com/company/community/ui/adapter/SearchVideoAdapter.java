/*
 * Shows video search results as cards with a rounded cover, the text content and the publish time
 * converted by DateUtils. onBindViewHolder reads each VideoBean.DataBean by position and fills the
 * views that RecyclerHolder found once. Tapping a card starts ProductPlayActivity with the play
 * URL, the constant type 3 and the whole bean.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.VideoBean;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.utils.DateUtils;

import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.RecyclerHolder> {
    private Context context;
    private List<VideoBean.DataBean> searchVideoBeans;

    public SearchVideoAdapter(Context context, List<VideoBean.DataBean> searchVideoBeans) {
        this.context = context;
        this.searchVideoBeans = searchVideoBeans;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_video_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        final VideoBean.DataBean rowsBean = searchVideoBeans.get(position);
        // android.text.TextUtils.isEmpty counts both null and "" as empty. In that case the error
        // overlay is shown and Glide is not called.
        if (TextUtils.isEmpty(rowsBean.getCoverUrl())) {
            holder.rl_error.setVisibility(View.VISIBLE);
        } else {
            // The overlay is hidden again here because a recycled holder may have shown it for an
            // earlier row that had no cover.
            holder.rl_error.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.cache_image);
            // CenterCrop runs first and RoundedCorners second, so the corners are rounded on the
            // cropped image. The radius is 15 pixels, not dp.
            Glide.with(context).load(rowsBean.getCoverUrl())
                    .apply(options)
                    .transform(new CenterCrop(), new RoundedCorners(15))
                    .into(holder.iv_video);
        }
        String content = rowsBean.getContent();
        holder.tv_video_title.setText(content);
        holder.tv_video_date.setText(DateUtils.convert_before(rowsBean.getPublishTime()));
        holder.rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the bean as "data" means VideoBean.DataBean must be Serializable or
                // Parcelable to match a putExtra overload. The bean is read when the card is
                // clicked, so the extras match this row.
                context.startActivity(new Intent(context, ProductPlayActivity.class)
                        .putExtra("path", rowsBean.getPlayUrl())
                        .putExtra("type", 3)
                        .putExtra("data", rowsBean));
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
        return searchVideoBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_video, rl_error;
        public ImageView iv_video;
        public TextView tv_video_title, tv_video_date;

        public RecyclerHolder(View itemView) {
            super(itemView);
            rl_video = itemView.findViewById(R.id.rl_video);
            rl_error = itemView.findViewById(R.id.rl_error);
            iv_video = itemView.findViewById(R.id.iv_video);
            tv_video_title = itemView.findViewById(R.id.tv_video_title);
            tv_video_date = itemView.findViewById(R.id.tv_video_date);
        }
    }
}
