/*
 * Connects a list of ConversationsBean items to chat_list_item rows, one row per conversation, and
 * builds one ChatUtils from the same context when the adapter is created. Each holder looks up the
 * row's name, avatar, message, time, count and value views once. The row count follows the
 * caller's list, which the adapter never modifies.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.bean.ConversationsBean;
import com.company.community.chat.ChatUtils;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.RecyclerHolder> {

    private Context context;
    private List<ConversationsBean> emConversations;
    /**
     * Package-private and created once in the constructor, so every row shares this single
     * ChatUtils instance.
     */
    ChatUtils chatUtils;

    public ChatListAdapter(Context context, List<ConversationsBean> emConversations) {
        this.context = context;
        this.emConversations = emConversations;
        chatUtils = new ChatUtils(context);
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, int position) {
        final ConversationsBean emConversationsBean = emConversations.get(position);
    }

    /**
     * This payload overload is overridden without calling super. RecyclerView binds through this
     * three-argument form, and its default body is what would call the two-argument version. So
     * with this override, RecyclerView's binds go here and not to the two-argument method.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        final ConversationsBean emConversationsBean = emConversations.get(position);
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
        // An empty list gives zero rows; the list is read live, so its owner must notify the
        // adapter after changing it.
        return emConversations.size();
    }

    /**
     * Each field takes the view with the same id in chat_list_item, looked up once per holder
     * instead of on every bind.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_chat;
        public TextView tv_chat_name;
        public TextView tv_value_name;
        public TextView tv_value_header;
        public ImageView iv_header;
        public TextView tv_chat_message;
        public TextView tv_chat_time;
        public TextView tv_msg_count;

        public RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            rl_chat = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            tv_chat_name = (TextView) itemView.findViewById(R.id.tv_chat_name);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
            tv_chat_message = (TextView) itemView.findViewById(R.id.tv_chat_message);
            tv_chat_time = (TextView) itemView.findViewById(R.id.tv_chat_time);
            tv_msg_count = (TextView) itemView.findViewById(R.id.tv_msg_count);
            tv_value_name = (TextView) itemView.findViewById(R.id.tv_value_name);
            tv_value_header = (TextView) itemView.findViewById(R.id.tv_value_header);
        }
    }
}
