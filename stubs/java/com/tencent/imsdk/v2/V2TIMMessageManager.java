// Stand-in for Tencent IM's V2TIMMessageManager (com.tencent.imsdk.v2): creates, sends, lists and marks read C2C text messages.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(text);
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // groupID, priority, onlineUserOnly and offlinePushInfo are ignored, so the message always
        // goes to receiver as C2C and onProgress is never called; the real SDK sends to the group
        // when groupID is set.
        return V2TIMManager.send(message, receiver, callback);
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.loggedOut(callback::onError)) {
            return;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        V2TIMManager.C2CConversation conversation = V2TIMManager.conversations().get(userID);
        for (int i = conversation == null ? -1 : conversation.messages.size() - 1; i >= 0 && page.size() < count; i--) {
            V2TIMMessage message = conversation.messages.get(i);
            if (lastMsg == null || message.seq < lastMsg.seq) {
                page.add(message);
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(page));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (V2TIMManager.loggedOut(callback::onError)) {
            return;
        }
        V2TIMManager.C2CConversation conversation = V2TIMManager.conversations().get(userID);
        if (conversation != null && conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            V2TIMManager.conversationChanged(userID, false);
        }
        V2TIMManager.post(callback::onSuccess);
    }
}
