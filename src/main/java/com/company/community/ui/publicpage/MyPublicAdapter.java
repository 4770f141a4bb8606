/*
 * RecyclerView adapter that lists the user's market posts in public_goods_item rows. Each row
 * shows its first attachment, content, publish time and price. Row actions go through
 * ControlCallBack: the status button calls up or down depending on status, the edit button calls
 * edit, and a long press calls delete. A tap opens a detail screen chosen by the row's type. The
 * list is used by reference, and its size gives the item count.
 */
package com.company.community.ui.publicpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.bean.MarketBean;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.utils.DateUtils;
import com.company.community.utils.moneyutils.MoneyEdtUtils;

import java.util.List;

/**
 * @description: 个人发布适配器
 */
public class MyPublicAdapter extends RecyclerView.Adapter<MyPublicAdapter.RecyclerHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy: changes to it show only after the caller notifies this
     * adapter.
     */
    private List<MarketBean.RowsDTO> publicGoodsBeans;
    /**
     * Receives the row actions. Each call passes the row and its current adapter position.
     */
    private ControlCallBack callBack;
    public MyPublicAdapter(Context context, List<MarketBean.RowsDTO> publicGoodsBeans, ControlCallBack callBack) {
        this.context=context;
        this.publicGoodsBeans=publicGoodsBeans;
        this.callBack=callBack;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.public_goods_item,parent,false);
        return new RecyclerHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        MarketBean.RowsDTO rowsBean = publicGoodsBeans.get(position);
        // Only the first attachment is shown. When there are none, the image of the row this
        // holder showed before is cleared.
        if(rowsBean.getSysAttachList().size()>0){
            Glide.with(context).load(rowsBean.getSysAttachList().get(0).getUrl()).transform(new RoundedCorners(15)).into(holder.iv_goods);
        }else{
            Glide.with(context).clear(holder.iv_goods);
        }
        holder.tv_goods_name.setText(rowsBean.getContent());
        holder.tv_goods_date.setText(DateUtils.convert_before(rowsBean.getPublishTime()));
        // The price is formatted by MoneyEdtUtils and prefixed with "¥ ".
        holder.tv_price.setText("¥ "+ MoneyEdtUtils.getPriceValue(rowsBean.getPrice()));
        // Status 2 shows the grey "已下架" style and the button calls up. Any other status shows "下架"
        // and the button calls down. The listener is set again on every bind, so a recycled holder
        // never keeps the action of its old row.
        if(rowsBean.getStatus()==2){
            holder.tv_down.setBackground(context.getResources().getDrawable(R.drawable.public_goods_control_left_un));
            holder.tv_down.setText("已下架");

            holder.tv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, not at bind time, so it accounts
                    // for inserts and removals since binding. It is RecyclerView.NO_POSITION (-1)
                    // if the row has been removed.
                    callBack.up(rowsBean,holder.getAdapterPosition());
                }
            });
        }else {
            holder.tv_down.setBackground(context.getResources().getDrawable(R.drawable.public_goods_control_left));
            holder.tv_down.setText("下架");

            holder.tv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.down(rowsBean,holder.getAdapterPosition());
                }
            });
        }
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.edit(rowsBean,holder.getAdapterPosition());
            }
        });

        holder.rl_public_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 opens MarketDetailsActivity; every other type opens
                // MarketGoodsDetailsActivity. Both get the row id.
                if(rowsBean.getType()==4) {
                    context.startActivity(new Intent(context, MarketDetailsActivity.class).putExtra("id", rowsBean.getId()));
                }else{
                    context.startActivity(new Intent(context, MarketGoodsDetailsActivity.class).putExtra("id", rowsBean.getId()));
                }
            }
        });
        holder.rl_public_goods.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callBack.delete(rowsBean,holder.getAdapterPosition());
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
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
        // Read from the shared list each time, so the count follows the caller's changes once it
        // has notified.
        return publicGoodsBeans.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binds reuse the references
     * instead of searching the layout again.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rl_public_goods;
        public ImageView iv_goods;
        public TextView tv_goods_name;
        public TextView tv_goods_date;
        public TextView tv_price;
        public TextView tv_down;
        public TextView tv_edit;
        public RecyclerHolder(View itemView){
            super(itemView);
            rl_public_goods=(RelativeLayout)itemView.findViewById(R.id.rl_public_goods);
            iv_goods=(ImageView)itemView.findViewById(R.id.iv_goods);
            tv_goods_name=(TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_date=(TextView) itemView.findViewById(R.id.tv_goods_date);
            tv_price=(TextView) itemView.findViewById(R.id.tv_price);
            tv_down=(TextView) itemView.findViewById(R.id.tv_down);
            tv_edit=(TextView) itemView.findViewById(R.id.tv_edit);
        }
    }
    /**
     * Implemented by the screen that owns the list, which performs the server actions for delete,
     * relist (up), delist (down) and edit.
     */
    public interface ControlCallBack{
        public void delete(MarketBean.RowsDTO bean,int position);
        public void up(MarketBean.RowsDTO bean,int position);
        public void down(MarketBean.RowsDTO bean,int position);
        public void edit(MarketBean.RowsDTO bean,int position);

    }
}
