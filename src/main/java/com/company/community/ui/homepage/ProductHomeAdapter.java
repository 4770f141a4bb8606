/*
 * Binds listing rows to cards showing a cover image, title, price, seller name and avatar, and an
 * optional distance. The list is the one passed to the constructor, so its owner edits it and
 * calls the notify methods, and getItemCount reads its current size. Tapping a card opens a detail
 * screen chosen by the row's type, or login when the user is logged out.
 */
package com.company.community.ui.homepage;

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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.ui.goodspage.MarketHaoWuDetailsActivity;
import com.company.community.utils.AddressUtils;

import java.math.BigDecimal;
import java.util.List;

public class ProductHomeAdapter extends RecyclerView.Adapter<ProductHomeAdapter.RecyclerHolder> {

    /**
     * Shared with the owner; the adapter only reads it.
     */
    private List<ProductDataBean.RowsDTO> productGoodsBeans;

    /**
     * Used for image loads and to start detail screens; starting them needs an activity context,
     * since the intents carry no new-task flag.
     */
    private Context context;


    public ProductHomeAdapter(Context context, List<ProductDataBean.RowsDTO> data) {
        this.context = context;
        this.productGoodsBeans = data;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_home_item,parent,false);
        return new RecyclerHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // rowsDTO is captured by the click listener set below; a new listener is set on every
        // bind, so a recycled card opens the item it now shows.
        ProductDataBean.RowsDTO rowsDTO = productGoodsBeans.get(position);

        // Only the first attachment is shown. Without one, the picture a recycled row still
        // shows is cleared.
        if (rowsDTO.getSysAttachList().size() >0){
            Glide.with(context).load(rowsDTO.getSysAttachList().get(0).getUrl())
                    .transform(new CenterCrop()).into(holder.iv_pg);
        }else{
            Glide.with(context).clear(holder.iv_pg);
        }

        // Hiding the distance when it is empty stops a recycled card from keeping an earlier row's
        // distance.
        if (!TextUtils.isEmpty(rowsDTO.getDistance())){
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("距离："+AddressUtils.getDistance(rowsDTO.getDistance()+""));
        }else{
            holder.tv_distance.setVisibility(View.GONE);
        }

        holder.tv_title.setText(rowsDTO.getContent());
        // Divided by 100 for display, keeping only the digits needed: 1250 shows as ￥12.5 and 1200
        // as ￥12.
        BigDecimal price = new BigDecimal(rowsDTO.getPrice()).divide(new BigDecimal(100));

        holder.tv_price.setText("￥"+price);
        holder.tv_nickname.setText(rowsDTO.getNickName());
        // The avatar is loaded on every bind, so unlike the cover it needs no clearing.
        Glide.with(context).load(rowsDTO.getSysUser().getAvatar())
                .transform(new CircleCrop()).into(holder.iv_header_pg);

        /*
         * 设置首页Item点击事件
         */
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 4 and 2 each have their own detail screen. Every other type, including 1
                // and 3, opens the goods detail screen, always with the row id.
                if (BaseApplication.newIns.isLogin) {
                    if (rowsDTO.getType()==4){
                        context.startActivity(new Intent(context, MarketDetailsActivity.class).putExtra("id",rowsDTO.getId()));

                    }else if (rowsDTO.getType()==2){
                        context.startActivity(new Intent(context, MarketHaoWuDetailsActivity.class).putExtra("id",rowsDTO.getId()));
                    }else {
                        context.startActivity(new Intent(context, MarketGoodsDetailsActivity.class).putExtra("id", rowsDTO.getId()));
                    }
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

    }
    /**
     * 视图添加到窗口时调用
     */
    @Override
    public void onViewAttachedToWindow(RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * 视图从窗口拆卸时调用
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so the count changes as soon as the owner edits it, even before
        // a notify call.
        return productGoodsBeans.size();
    }

    /**
     * Finds each view once when a card is inflated, so binding only sets values.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_root;
        public ImageView iv_pg;
        public TextView tv_title;
        public TextView tv_price;
        public TextView tv_nickname;
        public ImageView iv_header_pg;
        public TextView tv_distance;


        public RecyclerHolder(View itemView) {
            super(itemView);
            rl_root =  itemView.findViewById(R.id.rl_root);
            iv_pg = itemView.findViewById(R.id.iv_pg);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            iv_header_pg = itemView.findViewById(R.id.iv_header_pg);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
