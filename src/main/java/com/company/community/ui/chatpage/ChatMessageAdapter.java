/*
 * Renders each IM conversation from a list the caller owns and keeps changing, so every change to
 * that list must be followed by a notify call on this adapter. A full bind fills the avatar,
 * unread badge, name, last text and relative date. It also attaches two click handlers: the row
 * opens the chat screen, or the login screen when not logged in, and the delete button hands the
 * conversation to the onDeleteListener. A bind with a non-empty payload refreshes only the avatar,
 * badge, last text and date, keeping the title and handlers from the last full bind.
 */
package com.company.community.ui.chatpage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.chat.ChatActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.utils.DateUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.RecyclerHolder> {


    private Context context;
    /**
     * Same list instance the caller mutates, held without copying, so getItemCount and every bind
     * read the caller's current contents.
     */
    private List<V2TIMConversation> conversationList;
    private onDeleteListener listener;


    public ChatMessageAdapter(Context context, List<V2TIMConversation> conversationList, onDeleteListener listener) {
        this.context = context;
        this.conversationList = conversationList;
        this.listener = listener;

    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {

        V2TIMConversation v2TIMConversation = conversationList.get(position);
        Log.e("打印数据下", v2TIMConversation.getShowName());

        // Captured at bind time for the row click below, so after a payload-only rebind the chat
        // intent still carries these values rather than those of the replacing conversation.
        String targetId = v2TIMConversation.getUserID();
        String nickName = v2TIMConversation.getShowName();
        String avatarUrl = v2TIMConversation.getFaceUrl();


        Glide.with(context).load(v2TIMConversation.getFaceUrl()).transform(new CircleCrop()).into(holder.iv_header);
        if (v2TIMConversation.getUnreadCount() > 0) {
            holder.tv_notic_num.setVisibility(View.VISIBLE);
            // Appending "" turns the int into a String, because setText(int) would treat the count
            // as a string resource ID; for example, 3 unread shows "3", while 0 hides the badge.
            holder.tv_notic_num.setText(v2TIMConversation.getUnreadCount() + "");
        } else {
            holder.tv_notic_num.setVisibility(View.GONE);
        }
        holder.tv_title.setText(v2TIMConversation.getShowName());
        // A last message that is not text, or none, shows no text (and no date when there is none).
        V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
        holder.tv_content.setText(lastMessage != null && lastMessage.getTextElem() != null ? lastMessage.getTextElem().getText() : "");
        // getTimestamp is in seconds and is multiplied by 1000 to give the milliseconds
        // DateUtils.convert_before receives; the product is computed in long, since getTimestamp
        // returns long.
        holder.tv_date.setText(lastMessage != null ? DateUtils.convert_before(lastMessage.getTimestamp() * 1000) : "");

        holder.rl_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is read at click time, so a row bound before login opens the chat
                // once the user has logged in.
                if (!BaseApplication.newIns.isLogin) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // The extras carry the conversation ID plus the user ID, show name and face
                    // URL captured at the last full bind.
                    context.startActivity(new Intent(context, ChatActivity.class).putExtra("conversationId",v2TIMConversation.getConversationID()).
                            putExtra("targetId", targetId).
                            putExtra("nickName", nickName).
                            putExtra("avatarUrl", avatarUrl));
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is left to the listener, which gets the conversation the row holds now
                // (a change callback may have replaced it since this bind) and its position.
                listener.deleteNotic(conversationList.get(holder.getAdapterPosition()),holder.getAdapterPosition());
            }
        });
    }

    /**
     * RecyclerView calls this instead of the two-argument bind. MessageFragment's
     * notifyItemChanged(j, "update") reaches the else branch, while any notify without a payload
     * arrives with an empty list and takes the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {


        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Partial refresh: the title and both click handlers stay as set by the last full
            // bind, so a changed show name appears only after a full bind.
            V2TIMConversation v2TIMConversation = conversationList.get(position);
            Glide.with(context).load(v2TIMConversation.getFaceUrl()).transform(new CircleCrop()).into(holder.iv_header);
            if (v2TIMConversation.getUnreadCount() > 0) {
                holder.tv_notic_num.setVisibility(View.VISIBLE);
                holder.tv_notic_num.setText(v2TIMConversation.getUnreadCount() + "");
            } else {
                holder.tv_notic_num.setVisibility(View.GONE);
            }
            V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
            holder.tv_content.setText(lastMessage != null && lastMessage.getTextElem() != null ? lastMessage.getTextElem().getText() : "");
            holder.tv_date.setText(lastMessage != null ? DateUtils.convert_before(lastMessage.getTimestamp() * 1000) : "");
        }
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
        return conversationList.size();
    }

    /**
     * Implemented by the owner, which deletes the conversation, removes it from its list and
     * notifies the adapter; the adapter itself does not change the list.
     */
    public interface onDeleteListener {
        void deleteNotic(V2TIMConversation v2TIMConversation,int position);
    }

    /**
     * Looks up each row view once per holder, so binds only set values.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public ImageView iv_header;
        public TextView tv_notic_num;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_date;
        public TextView tv_delete;
        public RelativeLayout rl_pg;

        public RecyclerHolder(View view) {
            super(view);
            rl_pg = view.findViewById(R.id.rl_pg);
            iv_header = view.findViewById(R.id.iv_header);
            tv_notic_num = view.findViewById(R.id.tv_notic_num);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_date = view.findViewById(R.id.tv_date);
            tv_delete = view.findViewById(R.id.tv_delete);
        }
    }
}
