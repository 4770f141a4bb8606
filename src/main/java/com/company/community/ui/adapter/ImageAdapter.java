/*
 * Shows the media picked for a post as rounded thumbnails, where an entry flagged isAdd becomes
 * the add tile instead. Tapping the add tile calls statrPutPic on the hosting publish screen.
 * Tapping a thumbnail opens ProductPlayActivity to play a video or to view that single image, and
 * tapping delete posts an ImageDeleteEventBus on the default EventBus. The adapter reads its list
 * by reference and never changes it, so the host makes additions and removals and must then notify
 * the adapter.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.ImageBean;
import com.company.community.bean.event.ImageDeleteEventBus;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.ui.publiccreatepage.PublicDynamicStateActivity;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.RecyclerHolder> {
    /**
     * This list may include an entry flagged isAdd, which is rendered as the add tile instead of a
     * thumbnail.
     */
    private List<ImageBean> imageBeans;
    private Context context;

    public ImageAdapter(Context context, List<ImageBean> imageBeans) {
        this.context = context;
        this.imageBeans = imageBeans;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        final ImageBean imageBean = imageBeans.get(position);

        // An add tile shows only rl_add and a media item only rl_show. Both visibilities are set
        // on every bind because rows are recycled.
        if (imageBean.isAdd()) {
            holder.rl_add.setVisibility(View.VISIBLE);
            holder.rl_show.setVisibility(View.GONE);
        } else {
            holder.rl_add.setVisibility(View.GONE);
            holder.rl_show.setVisibility(View.VISIBLE);
        }

        // Videos take their thumbnail from getPlayPath and images from getPath; the play badge is
        // shown only for videos.
        if (imageBean.isVideo()) {
            //视频
            holder.iv_play.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(imageBean.getPlayPath())
                    .centerCrop()
                    .transform(new CenterCrop(),
                            new RoundedCorners(15))
                    .into(holder.iv_show);

        } else {
            //图片
            holder.iv_play.setVisibility(View.GONE);
            Glide.with(context)
                    .load(imageBean.getPath())
                    .centerCrop()
                    .transform(new CenterCrop(),
                            new RoundedCorners(15))
                    .into(holder.iv_show);
        }

        holder.rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two publishing screens handle the add tile, so in any other context the
                // tap does nothing.
                if (context instanceof PublicDynamicStateActivity) {
                    ((PublicDynamicStateActivity) context).statrPutPic();
                } else if (context instanceof PublicGoodsActivity) {
                    ((PublicGoodsActivity) context).statrPutPic();
                }
            }
        });

        holder.rl_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 plays the video path. Type 0 shows a gallery holding only this one image,
                // opened at index 0.
                Intent intent = new Intent(context, ProductPlayActivity.class);
                if (imageBean.isVideo()) {
                    //视频
                    intent.putExtra("type", 1);
                    intent.putExtra("path", imageBean.getPlayPath());
                } else {
                    //图片
                    List<BannerImageBean> bannerImageBeans = new ArrayList<>();
                    bannerImageBeans.add(new BannerImageBean(imageBean.getPath()));
                    intent.putExtra("type", 0);
                    // The cast selects putExtra's Serializable overload. ArrayList is
                    // Serializable, and each BannerImageBean must be too for the intent to be
                    // delivered.
                    intent.putExtra("data", (Serializable) bannerImageBeans);
                    intent.putExtra("currentPosition", 0);
                }
                context.startActivity(intent);
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is left to whichever subscriber handles ImageDeleteEventBus; this
                // adapter neither edits its list nor notifies itself.
                EventBus.getDefault().post(new ImageDeleteEventBus(imageBean));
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
        return imageBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_add;
        public RelativeLayout rl_show;
        public ImageView iv_delete;
        public ImageView iv_show;
        public ImageView iv_play;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_add = itemView.findViewById(R.id.rl_add);
            rl_show = itemView.findViewById(R.id.rl_show);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_show = itemView.findViewById(R.id.iv_show);
            iv_play = itemView.findViewById(R.id.iv_play);
        }
    }

}
