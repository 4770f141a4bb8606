/*
 * Feeds a banner with one page per BannerImageBean. Each page is a bare ImageView built in code,
 * not inflated. onBindView loads the bean's image into it through Glide, and the banner library
 * passes in the bean and position for each page.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.company.community.bean.BannerImageBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class PicShowImageAdapter extends BannerAdapter<BannerImageBean,PicShowImageAdapter.BannerViewHolder> {
    private Context context;
    /**
     * The list goes to BannerAdapter, which holds it and hands each bean to onBindView.
     */
    public PicShowImageAdapter(Context context,List<BannerImageBean> list) {
        super(list);
        this.context =context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both axes makes each page fill the banner.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        return new BannerViewHolder(imageView);
    }

    //绑定数据
    @Override
    public void onBindView(BannerViewHolder holder, BannerImageBean bean, int position, int size) {
        // No placeholder or transform is set, so the page stays blank until the load finishes.
        Glide.with(context)
                .load(bean.getImageRes())
                .into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
