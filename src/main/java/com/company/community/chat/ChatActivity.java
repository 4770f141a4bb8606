/*
 * One-to-one text chat screen built on the Tencent IM V2TIM SDK. setView reads the conversation,
 * peer and display details from the intent. It wires the back, report, pull-down history and send
 * controls and binds the messages list to a ChatAdapter. setData calls ininMessageData, which
 * needs setView's adapter and targetId: it shows the conversation's last message, marks the peer's
 * messages read and registers a listener for incoming texts. Every path (initial load, history
 * pages, sends and incoming texts) changes the shared messages list and then makes the matching
 * adapter notify call, and lastMsg is the shared paging cursor.
 */
package com.company.community.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.ChatMessageBean;
import com.company.community.bean.ChatMessagePageBean;
import com.company.community.bean.chat.OfflineMessageBean;
import com.company.community.bean.chat.OfflineMessageContainerBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.adapter.ChatAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity implements IOtherView {

    ImageView iv_c_back;
    TextView tv_title_title, tv_next;
    SmartRefreshLayout sml_chatlist;
    RecyclerView rcv;
    AppCompatEditText edt_bottom;
    TextView tv_send;
    ChatAdapter adapter;
    /**
     * Conversation id from the intent. It is used to read the conversation's last message after
     * the initial load and after each send, and it is published on HomeActivity while this screen
     * is open.
     */
    private String conversationId;
    /**
     * List handed to ChatAdapter in oldest-to-newest order. History pages are prepended at index 0
     * and new messages are appended, and each change is followed by the matching notify call.
     */
    List<V2TIMMessage> messages = new ArrayList<>();
    /**
     * The peer's display name and avatar from the intent. The name becomes the title, and both are
     * passed to the adapter.
     */
    public String nickName = "";
    public String avatarUrl = "";
    int pageIndex = 0;
    List<ChatMessageBean> allMessages = new ArrayList<>();
    List<ChatMessagePageBean> pageBeanList = new ArrayList<>();
    ChatUtils chatUtils = new ChatUtils(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    OtherPresenter otherPresenter = new OtherPresenter(this);

    /**
     * Paging cursor for history pulls: the oldest message shown, null while none is.
     */
    V2TIMMessage lastMsg;
    /**
     * Listener registered by ininMessageData. It is kept in this field so that onDestroy can
     * remove that same instance.
     */
    V2TIMSimpleMsgListener msgListener;

    @Override
    protected void setView() {

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() { //设置全局默认头部
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.w_default, R.color.unselect);
                return new ClassicsHeader(context);
            }
        });
        // All four extras are read without defaults, so any one that is missing becomes null.
        conversationId = getIntent().getStringExtra("conversationId");
        nickName = getIntent().getStringExtra("nickName");
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        targetId = getIntent().getStringExtra("targetId");
        // Publishes the open conversation on the shared HomeActivity instance; onDestroy resets it
        // to an empty string.
        HomeActivity.newIns.currentConversationId = conversationId;
        tv_title_title = findViewById(R.id.tv_title_title);
        tv_title_title.setText(nickName);
        iv_c_back = findViewById(R.id.iv_c_back);
        iv_c_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report screen receives the other user as the target and the reported user.
                startActivity(new Intent(ChatActivity.this, ReportActivity.class).putExtra("targetId", targetId).putExtra("userId", targetId));
            }
        });
        sml_chatlist = findViewById(R.id.sml_chatlist);
        // Pull-down loads older history. The refresh indicator is closed at once, and the request
        // then runs asynchronously, fetching up to 4 messages before lastMsg on each pull.
        sml_chatlist.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                refresh.finishRefresh();
                V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetId, 4, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.i("imsdk", "fail, " + code + ", " + desc);
                    }

                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        // An empty page means there is no older history. The cursor is left as it
                        // was, so later pulls repeat the same request.
                        if (v2TIMMessages.size() == 0) return;
                        // The page comes newest first: its final element, the oldest, becomes the
                        // cursor for the next pull, and the page is put in time order.
                        lastMsg = v2TIMMessages.get(v2TIMMessages.size() - 1);
                        Collections.reverse(v2TIMMessages);
                        Log.i("imsdk", "success");
                        // Example: with messages [M10] and lastMsg M10, a page [M9, M8, M7, M6]
                        // sets lastMsg to M6 and is reversed to [M6, M7, M8, M9]. It is then
                        // inserted at 0, giving [M6 ... M10] and a range insert of (0, 4).
                        messages.addAll(0, v2TIMMessages);
                        adapter.notifyItemRangeInserted(0, v2TIMMessages.size());
                        // Moves the view to the newly prepended oldest message.
                        rcv.scrollToPosition(0);
                    }
                });
            }
        });
        // Only pull-down is active; there is no load-more at the bottom of the list.
        sml_chatlist.setEnableLoadMore(false);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, messages, nickName, avatarUrl);
        rcv.setAdapter(adapter);
        // On every layout change, such as an item being added or the list being resized, the list
        // scrolls to its last item so that the newest message stays in view.
        rcv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rcv.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
        edt_bottom = findViewById(R.id.edt_bottom);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is rejected with the toast.
                String content = edt_bottom.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入发送消息");
                    return;
                }
                // This is the offline push payload: the container is serialized to JSON and
                // attached as the push ext bytes. It names this user as the sender; its content
                // field is sent empty.
                OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
                OfflineMessageBean offlineMessageBean = new OfflineMessageBean();
                offlineMessageBean.content = "";
                // The sender fields come from SPUtil storage and fall back to empty strings when
                // nothing is stored.
                offlineMessageBean.sender = SPUtil.getString(ChatActivity.this, "userId", "");
                offlineMessageBean.nickname = SPUtil.getString(ChatActivity.this, "nickName", "");
                offlineMessageBean.faceUrl = SPUtil.getString(ChatActivity.this, "imageResult", "");
                containerBean.entity = offlineMessageBean;

                V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
                v2TIMOfflinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());
                v2TIMOfflinePushInfo.setAndroidOPPOChannelID("im_message");
                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(content);
                // The message is sent one-to-one to targetId with no group id, at default priority
                // and not limited to online users, with the offline push info attached.
                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, targetId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        // On success the conversation is read again and its last message is
                        // appended, not the callback's own v2TIMMessage. The input is cleared only
                        // on this path, so a failed send leaves the text in place.
                        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
                            }

                            @Override
                            public void onSuccess(V2TIMConversation v2TIMConversation) {
                                Log.i("imsdk", "successssssssssssss===>" + v2TIMConversation.getLastMessage().getTextElem().getText());
                                edt_bottom.setText("");
                                // Marks the peer's messages as read; both outcomes of the call are
                                // ignored.
                                V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(int code, String desc) {

                                    }
                                });
                                // The index is taken before the add, so it is the position of the
                                // new last item.
                                int i = messages.size();
                                messages.add(v2TIMConversation.getLastMessage());
                                adapter.notifyItemInserted(i);

                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        });
    }

    /**
     * Starts three independent asynchronous steps: the last-message fetch, the read mark and
     * listener registration. Their callbacks may arrive in any order, so an incoming text can be
     * appended before the last message is.
     */
    private void ininMessageData() {
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
            }

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                // Only a last message with non-empty text is shown. Anything else leaves the list
                // empty and lastMsg null.
                if (v2TIMConversation.getLastMessage() == null) return;
                if (v2TIMConversation.getLastMessage().getTextElem() == null) return;
                if (TextUtils.isEmpty(v2TIMConversation.getLastMessage().getTextElem().getText())) return;
                int i = messages.size();
                messages.add(v2TIMConversation.getLastMessage());
                // The shown message becomes the paging cursor, so the first pull-down fetches the
                // messages before it.
                lastMsg = v2TIMConversation.getLastMessage();
                adapter.notifyItemInserted(i);
            }
        });
        V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        // Registers a listener every time this method runs. Incoming one-to-one texts from
        // targetId are appended and marked read; onDestroy removes it.
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                // The callback receives one-to-one texts from every user, so texts from anyone
                // other than targetId are dropped here.
                if (!TextUtils.equals(sender.getUserID(), targetId)) return;
                // A new local message is built from the received text instead of using the
                // delivered message, and it is appended at the end.
                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);
                int i = messages.size();
                messages.add(v2TIMMessage);
                adapter.notifyItemInserted(i);
                V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }

            // The custom and group callbacks only call the base implementation, so those messages
            // never reach the list.
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            }
        });
    }

    @Override
    protected void onEventBus(Object messageEventBus) {

    }

    /**
     * The peer's user id from the intent. The send receiver, the history peer, the read-mark
     * target and the incoming-text filter all use it.
     */
    String targetId;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeActivity.newIns.currentConversationId = "";
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
    }

    @Override
    protected void setData() {
        ininMessageData();
    }

    @Override
    public void success(String method, BaseData baseData) {

    }

    @Override
    public void error(String method, String msg) {

    }
}
