/*
 * Shows the user's published posts, each with an optional cover, content text, a publish time and
 * two action buttons. Taps on down and edit go to a ControlCallBack supplied by the owner, along
 * with the row bean and the holder's adapter position at tap time. The owner decides what those
 * actions do and changes the list itself. A tap elsewhere on the row opens the post detail screen
 * with the bean as the "data" extra.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.utils.DateUtils;

import java.util.List;

public class MyDynamicStatePublicAdapter extends RecyclerView.Adapter<MyDynamicStatePublicAdapter.RecyclerHolder> {
    private Context context;
    private List<DynamicStateBean.RowsDTO> list;
    /**
     * Called without a null check on every action tap, so it must be non-null.
     */
    private ControlCallBack callBack;
    public MyDynamicStatePublicAdapter(Context context,List<DynamicStateBean.RowsDTO> list,ControlCallBack callBack){
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }
    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_dynamicstate_item,
                parent, false);
        return new RecyclerHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int i) {
        DynamicStateBean.RowsDTO rowsBean = list.get(i);
        // Hidden first on every bind, so a recycled holder that showed a video loses its play
        // overlay unless the branch below sets it again.
        holder.rl_play.setVisibility(View.GONE);
        // getSysAttachList() must be non-null. Only the first attachment becomes the cover,
        // cropped first and then rounded with a radius of 15.
        if (rowsBean.getSysAttachList().size()>0) {
            holder.iv_ds.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(rowsBean.getSysAttachList().get(0).getUrl())
                    .transform(new CenterCrop(), new RoundedCorners(15)) // 设置圆角适应布局
                    .into(holder.iv_ds);
            // Inside the loop the check reads the first attachment's type, so the overlay shows
            // exactly when that entry's type equals "video".
            for (DynamicStateBean.RowsDTO.SysAttachListDTO sysAttachListDTO : rowsBean.getSysAttachList()) {
                if (TextUtils.equals(rowsBean.getSysAttachList().get(0).getType(),"video")){
                    holder.rl_play.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }else {
            // With no attachments the cover view is hidden; the play overlay was already hidden
            // above.
            holder.iv_ds.setVisibility(View.GONE);
        }
        String content = rowsBean.getContent();
        holder.tv_content.setText(content);
        // The raw publish time is passed to DateUtils.convert_before, and its result is shown as
        // is.
        holder.tv_ds_date.setText(DateUtils.convert_before(rowsBean.getPublishTime()));
        holder.tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not the bind-time index, so it follows inserts
                // and removals above the row. While the holder is being removed it can be
                // RecyclerView.NO_POSITION (-1), and the callback receives that value unchanged.
                callBack.down(rowsBean,holder.getAdapterPosition());
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.edit(rowsBean,holder.getAdapterPosition());
            }
        });
        holder.rl_public_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DynamicStateDetailsActivity.class)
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
        return list.size();
    }

    /**
     * Implemented by the owner. Both methods get the tapped row's bean and its position at tap
     * time.
     */
    public interface ControlCallBack{
        void down(DynamicStateBean.RowsDTO bean,int position);
        void edit(DynamicStateBean.RowsDTO bean,int position);
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView iv_ds;
        public RelativeLayout rl_play,rl_public_goods;
        public TextView tv_content,tv_ds_date,tv_down,tv_edit;
        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            rl_public_goods = itemView.findViewById(R.id.rl_public_goods);
            rl_play = itemView.findViewById(R.id.rl_play);
            iv_ds = itemView.findViewById(R.id.iv_ds);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_ds_date = itemView.findViewById(R.id.tv_ds_date);
            tv_down = itemView.findViewById(R.id.tv_down);
            tv_edit = itemView.findViewById(R.id.tv_edit);

        }
    }
}
