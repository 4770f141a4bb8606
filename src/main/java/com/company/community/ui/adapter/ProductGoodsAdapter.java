/*
 * Shows goods images with rounded corners and opens a full-screen viewer when one is tapped. On a
 * tap, the URLs of the whole list are copied into BannerImageBean objects and sent along with the
 * tapped position. The viewer can then page through every image, starting at the tapped one.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.bean.BannerImageBean;
import com.company.community.bean.ProductGoodsBean;
import com.company.community.ui.ProductPlayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductGoodsAdapter extends RecyclerView.Adapter<ProductGoodsAdapter.RecyclerHolder> {
    private Context context;
    private List<ProductGoodsBean> productGoodsBeans;
    public ProductGoodsAdapter(Context context,List<ProductGoodsBean> productGoodsBeans){
        this.context = context;
        this.productGoodsBeans = productGoodsBeans;
    }
    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_goods_item,
                parent, false);
        return new RecyclerHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {

        // Only RoundedCorners(15) is applied, with no crop before it.
        Glide.with(context)
                .load(productGoodsBeans.get(position).getUrl())
                .transform(new RoundedCorners(15))
                .into(holder.iv_pg);
        holder.iv_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from productGoodsBeans on each tap, so it reflects the list at that
                // moment. For example, with three goods, tapping the second sends three entries
                // and a currentPosition of 1.
                List<BannerImageBean> bannerImageBeans = new ArrayList<>();
                for (ProductGoodsBean productGoodsBean : productGoodsBeans) {
                    bannerImageBeans.add(new BannerImageBean(productGoodsBean.getUrl()));
                }
                // Casting to Serializable picks that putExtra overload. ArrayList is Serializable,
                // so BannerImageBean must be Serializable too for the extra to be written. Type 2
                // here and type 0 in ProductMoreAdapter send different extras to the same screen.
                context.startActivity(new Intent(context, ProductPlayActivity.class)
                        .putExtra("type",2)
                        .putExtra("data",(Serializable) bannerImageBeans)
                        .putExtra("currentPosition",position));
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
        return productGoodsBeans.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pg;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            iv_pg = itemView.findViewById(R.id.iv_pg);
        }
    }
}
