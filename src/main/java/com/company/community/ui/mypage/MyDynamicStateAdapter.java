/*
 * Shows a list of DynamicStateBean.RowsDTO posts, each as a rounded thumbnail of its first
 * attachment with content text and publish time. Tapping a row body opens
 * DynamicStateDetailsActivity with the row's id. There is no delete control, so rows change only
 * through the list passed in.
 */
package com.company.community.ui.mypage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;

import java.util.List;

public class MyDynamicStateAdapter extends RecyclerView.Adapter<MyDynamicStateAdapter.RecyclerHolder> {
    private Context context;
    private List<DynamicStateBean.RowsDTO> list;

    /**
     * Stores the given list object, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    public MyDynamicStateAdapter(Context context, List<DynamicStateBean.RowsDTO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout without attaching it, leaving RecyclerView to add the view while
        // keeping parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_dynamicstate_me_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // getSysAttachList() is dereferenced without a null check, so every row must carry a list,
        // which may be empty.
        final DynamicStateBean.RowsDTO rowsBean = list.get(position);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.cache_image);
        // Only the first attachment is loaded: centre-crop, then 15 px rounded corners, in that
        // order. When the list is empty the view is cleared back to its placeholder.
        if(rowsBean.getSysAttachList().size()>0)
        Glide.with(context).load(rowsBean.getSysAttachList().get(0).getUrl()).apply(options).transform(new CenterCrop(), new RoundedCorners(15)).into(holder.iv_pg);
        else
        Glide.with(context).clear(holder.iv_pg);
        holder.tv_title.setText(rowsBean.getContent());
        holder.tv_date.setText(rowsBean.getPublishTime());
        // Replaced on every bind, so a recycled holder opens the row it currently shows.
        holder.rl_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's id is sent under the key "id". The Intent is started from the
                // adapter's stored context, not the parent view's.
                context.startActivity(new Intent(context, DynamicStateDetailsActivity.class).putExtra("id",rowsBean.getId()));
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
        // Reads the shared list's current size, so the row count tracks the caller's list.
        return list.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_pg;
        public TextView tv_title, tv_date;
        public ImageView iv_pg;

        /**
         * Resolves the four views once per holder, so binds only set values.
         */
        public RecyclerHolder(View itemView) {
            super(itemView);
            rl_pg = itemView.findViewById(R.id.rl_pg);
            iv_pg = itemView.findViewById(R.id.iv_pg);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
