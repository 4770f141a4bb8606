/*
 * Binds system notices from a list owned by SystemMessageActivity, which changes it in place and
 * then notifies this adapter. Each row shows the notice's update time, title and content, with the
 * content's HTML rendered as styled text.
 */
package com.company.community.ui.chatpage;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.SysTemMessageBean;

import java.util.List;

public class SysTemMessageAdapter extends RecyclerView.Adapter<SysTemMessageAdapter.RecyclerHolder> {


    private Context context;
    /**
     * Same instance as the activity's list; the adapter reads it directly on every bind and count,
     * so it sees every change the activity makes.
     */
    private List<SysTemMessageBean.RowsDTO> sysTemMessageBeans;


    public SysTemMessageAdapter(Context context, List<SysTemMessageBean.RowsDTO> sysTemMessageBeans) {
        this.context = context;
        this.sysTemMessageBeans = sysTemMessageBeans;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_message_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        SysTemMessageBean.RowsDTO rowsDTO=sysTemMessageBeans.get(position);
        holder.tv_date.setText(rowsDTO.getUpdateTime());
        holder.tv_title.setText(rowsDTO.getNoticeTitle());
        // Html.fromHtml parses the HTML tags in the notice body into styled text, so markup is
        // rendered rather than shown as raw tags.
        holder.tv_content.setText(Html.fromHtml(rowsDTO.getNoticeContent()));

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
        return sysTemMessageBeans.size();
    }


    /**
     * Finds the row views once per inflated row, so binds only set the three text views.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl;
        public TextView tv_date;
        public TextView tv_title;
        public TextView tv_content;

        public RecyclerHolder(View view) {
            super(view);
            rl = view.findViewById(R.id.rl);
            tv_date = view.findViewById(R.id.tv_date);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
        }
    }
}
