/*
 * Shows video covers, each with a view count, and opens the player for the tapped video. The
 * selectPosition passed to the constructor is fixed for the adapter's life. It is sent unchanged
 * with every tap, along with the video's play URL and its bean.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.MyVideoBean;
import com.company.community.ui.ProductPlayActivity;
import com.company.community.utils.TextUtils;

import java.util.List;

public class ProductMoreAdapter extends RecyclerView.Adapter<ProductMoreAdapter.RecyclerHolder> {
    private Context context;
    private List<MyVideoBean.RowsBean> productMoreBeans;
    /**
     * This is not the tapped row's index: every row sends this same value, and only a new adapter
     * changes it.
     */
    private int selectPosition;
    public ProductMoreAdapter(Context context,List<MyVideoBean.RowsBean> productMoreBeans,int selectPosition){
        this.context = context;
        this.productMoreBeans = productMoreBeans;
        this.selectPosition = selectPosition;
    }
    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_more_item,
                parent, false);
        return new RecyclerHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int i) {
        MyVideoBean.RowsBean rowsBean = productMoreBeans.get(i);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.cache_image); // 那张默认图片
        // CenterCrop runs before RoundedCorners(15), so the rounding applies to the cropped cover.
        // Only a placeholder is set.
        Glide.with(context)
                .load(rowsBean.getCoverUrl()) // url，这里用的是缩略图
                .apply(requestOptions) // 占位图。可以不使用，看你需求吧
                .transform(new CenterCrop(), new RoundedCorners(15)) // 设置圆角适应布局
                .into(holder.iv_pg);
        // getXyTargetCount() is read without a null check, so every row needs it. The count is
        // turned into text by the app's own com.company.community.utils.TextUtils, not
        // android.text.TextUtils.
        holder.liulan.setText(TextUtils.getNum(rowsBean.getXyTargetCount().getBrowseCount()));
        holder.iv_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 comes with "path" set to the play URL. The bean itself goes in "data",
                // and selectPosition is the constructor's value.
                context.startActivity(new Intent(context, ProductPlayActivity.class)
                        .putExtra("path",rowsBean.getPlayUrl())
                        .putExtra("type",0)
                        .putExtra("selectPosition",selectPosition)
                        .putExtra("data",rowsBean));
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
        return productMoreBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pg;
        public TextView liulan;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
             iv_pg = itemView.findViewById(R.id.iv_pg);
             liulan = itemView.findViewById(R.id.liulan);
        }
    }
}
