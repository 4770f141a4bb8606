/*
 * Lists chat conversations from local storage through ChatUtils. setView loads every stored chat
 * user once and binds emConversations to a ChatListAdapter. Each onResume reloads the conversation
 * list and toggles the no-data view, and getUserInfo looks users up in the cached list.
 */
package com.company.community.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.ChatUserBean;
import com.company.community.bean.ConversationsBean;
import com.company.community.bean.event.ChatUnReadEventBus;
import com.company.community.ui.adapter.ChatListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BaseActivity {
    SmartRefreshLayout sml_chatlist;
    RecyclerView rcv;
    RelativeLayout rl_nodata;
    List<ConversationsBean> emConversations = new ArrayList<>();
    ChatListAdapter adapter;
    /**
     * Helper over the local chat database; it also supplies the user cache that setView reads.
     */
    ChatUtils chatUtils = new ChatUtils(this);
    /**
     * User cache filled once in setView and not reloaded on resume, so users stored later are not
     * found by getUserInfo while this activity lives.
     */
    List<ChatUserBean> chatUserBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_list;
    }

    ImageView iv_back;

    @Override
    protected void setView() {
        chatUserBeans.addAll(chatUtils.findAllUser());
        iv_back = findViewById(R.id.iv_clist_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sml_chatlist = findViewById(R.id.sml_chatlist);
        // Both pull-down and load-more only close their indicators; the actual reload happens in
        // onResume.
        sml_chatlist.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                refresh.finishRefresh();
            }
        });
        sml_chatlist.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                refresh.finishLoadMore();
            }
        });
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatListAdapter(this, emConversations);
        rcv.setAdapter(adapter);
        rl_nodata = findViewById(R.id.rl_nodata);
    }

    /**
     * Linear scan comparing userId with each cached user's userName. It returns the first match,
     * or null when nothing matches or the cache is empty.
     */
    public ChatUserBean getUserInfo(String userId) {
        ChatUserBean chatUserBean = null;
        for (ChatUserBean chatUserBean1 : chatUserBeans) {
            if (TextUtils.equals(userId, chatUserBean1.getUserName())) {
                chatUserBean = chatUserBean1;
                break;
            }
        }
        return chatUserBean;
    }

    @Override
    protected void onEventBus(Object messageEventBus) {
        if (messageEventBus instanceof ChatUnReadEventBus) {
        }
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        questData();
    }

    /**
     * Clears and refills the list that was passed to the adapter. An empty result only shows the
     * no-data view; otherwise that view is hidden and the adapter is notified.
     */
    private void questData() {
        emConversations.clear();
        emConversations.addAll(chatUtils.findAllConversations());
        if (emConversations.size() == 0) {
            rl_nodata.setVisibility(View.VISIBLE);
        } else {
            rl_nodata.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
}
