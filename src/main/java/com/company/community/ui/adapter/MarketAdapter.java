/*
 * Binds each goods row: a rounded cover from the first attachment, the goods name, a formatted
 * price, a shortened seller nickname and a round seller avatar. Every bind reads the row's seller
 * object through getSysUser() with no null check, so each row needs one. Nothing is written back
 * to the list.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.MarketBean;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.utils.moneyutils.MoneyEdtUtils;

import java.util.List;

/**
 * Shows market goods with a cover image, price and seller. A tap passes the whole row as a
 * Serializable extra.
 */
public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.RecyclerHolder> {
    private Context context;
    /**
     * Held by reference; the owner changes it and notifies the adapter.
     */
    private List<MarketBean.RowsDTO> marketBeans;
    public MarketAdapter(Context context,List<MarketBean.RowsDTO> marketBeans){
        this.context = context;
        this.marketBeans = marketBeans;
    }
    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_item,
                parent, false);
        return new RecyclerHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder,  int i) {
        MarketBean.RowsDTO rowsBean = marketBeans.get(i);
        // Only the first attachment is used as the cover. getSysAttachList() must not be null. An
        // empty list clears the cover a recycled row may still show.
        if (rowsBean.getSysAttachList().size()>0) {
            // CenterCrop runs before RoundedCorners(24), so the corners are rounded on the cropped
            // image and are not cut off by a later crop.
            Glide.with(context)
                    .load(rowsBean.getSysAttachList().get(0).getUrl())
                    .transform(new CenterCrop(), new RoundedCorners(24)) // 设置圆角适应布局
                    .into(holder.ds_iv_header);
        } else {
            Glide.with(context).clear(holder.ds_iv_header);
        }
        String goodsName = rowsBean.getGoodsName();
        holder.tv_market_name.setText(goodsName);
        // The price text is the yuan sign and a space, followed by whatever
        // MoneyEdtUtils.getPriceValue returns for the raw price.
        holder.price.setText("¥ "+MoneyEdtUtils.getPriceValue(rowsBean.getPrice()));
        // Nicknames longer than four characters keep their first four and gain "...". For example,
        // "abcdef" shows "abcd...", while "abcd" shows unchanged.
        if (!TextUtils.isEmpty(rowsBean.getSysUser().getNickName())){
            String nickName = rowsBean.getSysUser().getNickName();
            if (nickName.length()>4){
                holder.tv_market_username.setText(nickName.substring(0, 4)+"...");
            }else {
                holder.tv_market_username.setText(nickName);
            }
        }
        // The default drawable is used as the placeholder, for a null avatar URL and on error.
        // CircleCrop makes the avatar round.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        // 使用Glide加载网络图片
        Glide.with(context)
                .load(rowsBean.getSysUser().getAvatar())
                .apply(options)
                .transform(new CircleCrop())
                .into(holder.iv_header);
        // The listener captures this bind's bean, so a recycled holder opens the goods it now
        // shows.
        holder.rl_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MarketDetailsActivity.class).putExtra("data",
                        rowsBean));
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
        return marketBeans.size();
    }

    /**
     * Looks up each child view once per holder, so binds only set values and listeners.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_market;
        public ImageView ds_iv_header,iv_header;
        public TextView tv_market_name,price,tv_market_songhuo,tv_market_username;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_market = itemView.findViewById(R.id.rl_market);
            ds_iv_header = itemView.findViewById(R.id.ds_iv_header);
            rl_market = itemView.findViewById(R.id.rl_market);
            tv_market_name = itemView.findViewById(R.id.tv_market_name);
            tv_market_songhuo = itemView.findViewById(R.id.tv_market_songhuo);
            price = itemView.findViewById(R.id.price);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_market_username = itemView.findViewById(R.id.tv_market_username);

        }
    }
}
