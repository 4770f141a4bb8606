/*
 * Shows a list of DynamicStateBean.RowsDTO posts, each as a rounded thumbnail of its first
 * attachment with its content text, publish time and a delete control. Binding sets two tap
 * actions on each row. Tapping the body opens DynamicStateDetailsActivity with the row's id.
 * Tapping delete hands the row, the fixed parentPosition and the row's position to the supplied
 * onNoticDeleteListener. The adapter neither removes rows nor notifies itself, so any list change
 * after a delete happens outside it.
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
import com.company.community.ui.dynamicpage.DynamicAllAdapter;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;

import java.util.List;

public class MyAllDeleteDynamicStateAdapter extends RecyclerView.Adapter<MyAllDeleteDynamicStateAdapter.RecyclerHolder> {
    private Context context;
    private List<DynamicStateBean.RowsDTO> list;
    /**
     * Set once per adapter and passed unchanged with every delete callback, next to the row's own
     * position.
     */
    private int parentPosition;
    /**
     * The delete tap calls this without a null check, so a listener must be supplied.
     */
    private DynamicAllAdapter.onNoticDeleteListener listener;

    /**
     * Keeps the caller's list object itself, not a copy, so later edits to it appear only after
     * the adapter is notified.
     */
    public MyAllDeleteDynamicStateAdapter(Context context, List<DynamicStateBean.RowsDTO> list, int parentPosition, DynamicAllAdapter.onNoticDeleteListener listener) {
        this.context = context;
        this.list = list;
        this.parentPosition = parentPosition;
        this.listener = listener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the layout's params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_dynamicstate_me_delete_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // getSysAttachList() must not return null, since its size is read below.
        final DynamicStateBean.RowsDTO rowsBean = list.get(position);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.cache_image);
        // Only the first attachment is shown: it is centre-cropped first, then given 15 px rounded
        // corners, so the rounding applies to the cropped bitmap. With an empty attachment list the
        // view is cleared back to its placeholder.
        if(rowsBean.getSysAttachList().size()>0)
        Glide.with(context).load(rowsBean.getSysAttachList().get(0).getUrl()).apply(options).transform(new CenterCrop(), new RoundedCorners(15)).into(holder.iv_pg);
        else
        Glide.with(context).clear(holder.iv_pg);
        holder.tv_title.setText(rowsBean.getContent());
        holder.tv_date.setText(rowsBean.getPublishTime());
        // Each bind replaces both click listeners, so a recycled holder always acts on the row it
        // was last bound to.
        holder.rl_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, DynamicStateDetailsActivity.class).putExtra("id",rowsBean.getId()));
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the adapter position at bind time, so deleting the third row sends
                // index 2.
                listener.deleteNotic(rowsBean,parentPosition,position);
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
        // Reads the shared list's current size, so the row count follows the caller's list.
        return list.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_pg;
        public TextView tv_title, tv_date, tv_delete;
        public ImageView iv_pg;

        /**
         * Looks the views up once per holder, so each bind only sets values.
         */
        public RecyclerHolder(View itemView) {
            super(itemView);
            rl_pg = itemView.findViewById(R.id.rl_pg);
            iv_pg = itemView.findViewById(R.id.iv_pg);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
