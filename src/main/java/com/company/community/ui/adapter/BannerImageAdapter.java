/*
 * Supplies the pages of a banner view: BannerAdapter keeps the BannerImageBean list, each page is
 * an ImageView built in code, and onBindView loads that bean's getImageRes value into it with
 * Glide.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.BannerImageBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<BannerImageBean, BannerImageAdapter.BannerViewHolder> {

    private Context context;

    public BannerImageAdapter(Context context, List<BannerImageBean> data) {
        super(data);
        this.context = context;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout file is inflated; the ImageView itself is the page root, and MATCH_PARENT in
        // both directions makes it fill the page, with CENTER_CROP filling it without distortion.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerImageBean data, int position, int size) {
        // cache_image covers loading, a null getImageRes value and a failed load alike.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.cache_image)
                .fallback(R.drawable.cache_image)
                .error(R.drawable.cache_image);

        Glide.with(context).load(data.getImageRes()).apply(requestOptions).into(holder.imageView);
    }

    /**
     * Its imageView field is the same object as itemView, so binding needs no lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
