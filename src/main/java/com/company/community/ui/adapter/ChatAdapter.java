/*
 * Shows a one-to-one chat as V2TIMMessage rows; each chat_item row has a self side and an other
 * side, and one is hidden. onBindViewHolder compares each sender with the userId saved through
 * SPUtil. It fills the self side from the avatar and nickname saved there, and the other side from
 * the nickname and avatarUrl given to the constructor. It also compares each row's timestamp with
 * the previous entry to decide whether to show a date label. The message list belongs to the
 * caller and is read on every bind.
 */
package com.company.community.ui.adapter;

import android.content.Context;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.utils.DateUtils;
import com.company.community.utils.SPUtil;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.RecyclerHolder> {

    private Context context;
    private List<V2TIMMessage> emMessages;
    /**
     * The other party's display name and avatar; the self side ignores these fields and reads its
     * own values from SPUtil.
     */
    private String nickName, avatarUrl;

    public ChatAdapter(Context context, List<V2TIMMessage> emMessages, String nickName, String avatarUrl) {
        this.context = context;
        this.emMessages = emMessages;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, int position) {
        final V2TIMMessage emMessage = emMessages.get(position);

        // Read from SPUtil on every bind, so a change to the stored id takes effect the next time
        // a row is bound.
        String selfUserId = SPUtil.getString(context, "userId", "");

        // Each message is expected to carry a text element, because getText is called on
        // getTextElem's result without a check.
        String msg = emMessage.getTextElem().getText();
        // android.text.TextUtils.equals accepts nulls, so a null sender just compares unequal and
        // the row takes the other side.
        if (TextUtils.equals(emMessage.getSender(),selfUserId)){
            // Both sides are set on every bind because holders are recycled; otherwise a holder
            // last used for the other party would keep that side visible.
            holder.rl_my.setVisibility(View.VISIBLE);
            holder.rl_other.setVisibility(View.GONE);
            String headerImg = SPUtil.getString(context, "imageResult", "");
            // This local nickName shadows the field of the same name, so the self side shows the
            // stored name and not the constructor's.
            String nickName = SPUtil.getString(context, "nickName", "");
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_header)
                    .fallback(R.drawable.default_header)
                    .error(R.drawable.default_header);
            // RoundedCorners(15) rounds the avatar corners by 15 pixels; default_header covers
            // loading, a null path and a failed load.
            Glide.with(context).load(headerImg).apply(requestOptions).transform(new RoundedCorners(15)).into(holder.iv_my_header);

            holder.tv_my_chat_name.setText(nickName);
            holder.tv_my_chat_message.setText(msg);
        }else {
            holder.rl_my.setVisibility(View.GONE);
            holder.rl_other.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_header)
                    .fallback(R.drawable.default_header)
                    .error(R.drawable.default_header);
            Glide.with(context).load(avatarUrl).apply(requestOptions).transform(new RoundedCorners(15)).into(holder.iv_header);

            // Here nickName is the field set by the constructor, since the local shadow exists
            // only in the self branch.
            holder.tv_chat_name.setText(nickName);
            holder.tv_chat_message.setText(msg);
        }

        // A date label appears only when the gap to the previous message is greater than 3 * 60
        // = 180 seconds, the chat's timestamp unit. A gap of 181 shows it and a gap of exactly 180
        // hides it. The first row never shows one.
        if (position > 0){
            V2TIMMessage previousMessage = emMessages.get(position - 1);

            // 比较两个时间戳的差值
            long timeDiff = emMessage.getTimestamp() - previousMessage.getTimestamp();
            if (timeDiff > 3 * 60) { // 3分钟
                // The numeric timestamp is joined into a string for DateUtils.parseTime, and
                // convert_before turns that result into the label text.
                holder.tv_date.setText(DateUtils.convert_before(DateUtils.parseTime("" + emMessage.getTimestamp())));
                holder.tv_date.setVisibility(View.VISIBLE);
            }else {
                // Clearing the text as well as hiding it stops a recycled holder from carrying a
                // stale date into a row that should have none.
                holder.tv_date.setText("");
                holder.tv_date.setVisibility(View.GONE);
            }
        }else {
            holder.tv_date.setText("");
            holder.tv_date.setVisibility(View.GONE);
        }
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
        // Tracks the shared list; new messages show only after the owner notifies the adapter.
        return emMessages.size();
    }

    /**
     * Holds both sides of chat_item plus the date label; binding switches rl_my and rl_other to
     * choose which side a message uses.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_chat,rl_other,rl_my;
        public TextView tv_chat_name;
        public ImageView iv_header;
        public TextView tv_chat_message;
        public TextView tv_my_chat_name;
        public ImageView iv_my_header;
        public TextView tv_my_chat_message;
        public TextView tv_date;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            rl_chat = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            rl_other = (RelativeLayout) itemView.findViewById(R.id.rl_other);
            rl_my = (RelativeLayout) itemView.findViewById(R.id.rl_my);
            tv_chat_name = (TextView) itemView.findViewById(R.id.tv_chat_name);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
            tv_chat_message = (TextView) itemView.findViewById(R.id.tv_chat_message);

            tv_my_chat_name = (TextView) itemView.findViewById(R.id.tv_my_chat_name);
            iv_my_header = (ImageView) itemView.findViewById(R.id.iv_my_header);
            tv_my_chat_message = (TextView) itemView.findViewById(R.id.tv_my_chat_message);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
