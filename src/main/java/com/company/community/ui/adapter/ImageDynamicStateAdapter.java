/*
 * Shows the attachments of one posted dynamic as rounded thumbnails loaded from their URLs, with a
 * play badge on those typed "video". Tapping a video opens ProductPlayActivity as type 1 with that
 * URL. Tapping any other attachment opens it as type 0: a gallery of every attachment's URL,
 * starting at the tapped index. The list is read by reference and never modified here.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.ui.ProductPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageDynamicStateAdapter extends RecyclerView.Adapter<ImageDynamicStateAdapter.RecyclerHolder> {
    /**
     * The attachments of one dynamic post, each with a URL and a type string.
     */
    private List<DynamicStateBean.RowsDTO.SysAttachListDTO> imageBeans;
    private Context context;

    public ImageDynamicStateAdapter(Context context, List<DynamicStateBean.RowsDTO.SysAttachListDTO> imageBeans) {
        this.context = context;
        this.imageBeans = imageBeans;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_ds_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        final DynamicStateBean.RowsDTO.SysAttachListDTO imageBean = imageBeans.get(position);

        //图片
        Glide.with(context)
                .load(imageBean.getUrl())
                .centerCrop()
                .transform(new CenterCrop(),
                        new RoundedCorners(15))
                .into(holder.iv_show);


        // TextUtils.equals handles null, so a missing type counts as an image and the play badge
        // is hidden.
        if (TextUtils.equals(imageBean.getType(), "video")) {
            //视频
            holder.iv_play.setVisibility(View.VISIBLE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
        }

        // The click is bound to iv_show itself, and position is the index from the last bind.
        holder.iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(imageBean.getType(), "video")) {
                    //视频
                    context.startActivity(new Intent(context, ProductPlayActivity.class)
                            .putExtra("type", 1)
                            .putExtra("path", imageBean.getUrl()));
                } else {
                    //图片
                    List<BannerImageBean> bannerImageBeans = new ArrayList<>();
                    // Every attachment, videos included, goes into the gallery, so gallery indexes
                    // match adapter positions. For attachments image, video, image, tapping the
                    // third opens a three-entry gallery at currentPosition 2.
                    for (DynamicStateBean.RowsDTO.SysAttachListDTO item : imageBeans) {
                        bannerImageBeans.add(new BannerImageBean(item.getUrl()));
                    }
                    context.startActivity(new Intent(context, ProductPlayActivity.class)
                            .putExtra("type", 0)
                            .putExtra("data", (Serializable) bannerImageBeans)
                            .putExtra("currentPosition", position));
                }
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
        public ImageView iv_show;
        public ImageView iv_play;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            iv_show = itemView.findViewById(R.id.iv_show);
            iv_play = itemView.findViewById(R.id.iv_play);
        }
    }

}
