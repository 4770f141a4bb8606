/*
 * Fills a RecyclerView with one attention_item row per AttentionBean.RowsBean, showing a circular
 * avatar, the nickname and a fan-count label. Tapping the rl_attention_user area opens
 * UserDetailsActivity for that row's user. Tapping tv_attention_quxiaoguanzhu passes the row's
 * bean and live adapter position to AttentionActivity.attentionCancel, so that activity handles
 * any change to the list and any adapter notification. The adapter reads the caller's list
 * directly, so the owner must notify it after each change.
 */
package com.company.community.ui.adapter;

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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.AttentionBean;
import com.company.community.ui.AttentionActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.company.community.utils.TextUtils;

import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.RecyclerHolder> {

    /**
     * Used for Glide loads and for startActivity; the tv_attention_quxiaoguanzhu tap does anything
     * only when this context is an AttentionActivity.
     */
    private Context context;
    /**
     * Kept as passed in and never modified here; getItemCount and onBindViewHolder read it live.
     */
    private List<AttentionBean.RowsBean> attentionBeans;

    public AttentionAdapter(Context context, List<AttentionBean.RowsBean> attentionBeans) {
        this.context = context;
        this.attentionBeans = attentionBeans;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attention_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, int position) {
        final AttentionBean.RowsBean attentionBean = attentionBeans.get(position);

        // default_header fills all three slots, so the circular frame shows the same image while
        // loading, when getAvatar is null (fallback) and when the load fails (error).
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_header)
                .fallback(R.drawable.default_header)
                .error(R.drawable.default_header);
        Glide.with(context).load(attentionBean.getAvatar()).apply(requestOptions).transform(new CircleCrop()).into(holder.iv_header);

        String nickName = attentionBean.getNickName();

        holder.tv_attention_user_name.setText(nickName);
        // A fixed label prefix followed by whatever the app's own TextUtils.getNum returns for the
        // fan count; this is not android.text.TextUtils.
        holder.tv_attention_user_fensi.setText("粉丝：" + TextUtils.getNum(attentionBean.getFansCount()));

        holder.rl_attention_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the bean bound at this moment; binding the holder again
                // installs a new listener, so a tap always uses the row currently shown.
                context.startActivity(new Intent(context, UserDetailsActivity.class).putExtra("userId", attentionBean.getUserId()).putExtra("isFollow", attentionBean.isCurrentFollow()));
            }
        });

        holder.tv_attention_quxiaoguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, not the bind-time position, because
                // earlier removals can shift rows; while the holder is being removed it returns
                // RecyclerView.NO_POSITION (-1), and that value goes to attentionCancel unchanged.
                if (context instanceof AttentionActivity) {
                    ((AttentionActivity) context).attentionCancel(attentionBean, holder.getAdapterPosition());
                }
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
        // Follows the live list size; an empty list shows no rows.
        return attentionBeans.size();
    }

    /**
     * Looks up the attention_item views once per holder so each bind only sets content.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_attention_user;
        public TextView tv_attention_quxiaoguanzhu;
        public ImageView iv_header;
        public TextView tv_attention_user_name;
        public TextView tv_attention_user_fensi;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            rl_attention_user = (RelativeLayout) itemView.findViewById(R.id.rl_attention_user);
            tv_attention_quxiaoguanzhu = (TextView) itemView.findViewById(R.id.tv_attention_quxiaoguanzhu);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
            tv_attention_user_name = (TextView) itemView.findViewById(R.id.tv_attention_user_name);
            tv_attention_user_fensi = (TextView) itemView.findViewById(R.id.tv_attention_user_fensi);
        }
    }
}
