// Stand-in for Tencent IM's V2TIMConversationManager (com.tencent.imsdk.v2): reads, lists and deletes the logged-in user's conversations.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private static final String C2C_PREFIX = "c2c_";

    public void setConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.conversationListener = listener;
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (V2TIMManager.loggedOut(callback::onError)) {
            return;
        }
        // The c2c_ prefix is dropped without being checked, so every ID is read as a peer's user
        // ID; this stub has no group conversations, while the real SDK also has group_ ones.
        V2TIMConversation conversation = V2TIMManager.conversation(conversationID.substring(C2C_PREFIX.length()));
        V2TIMManager.post(() -> callback.onSuccess(conversation));
    }

    /** Most recently active first; nextSeq is the index the page starts at. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (V2TIMManager.loggedOut(callback::onError)) {
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>();
        for (String peerUserID : V2TIMManager.conversations().keySet()) {
            all.add(0, V2TIMManager.conversation(peerUserID));
        }
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        V2TIMConversationResult result = new V2TIMConversationResult(to, to == all.size(), new ArrayList<>(all.subList(from, to)));
        V2TIMManager.post(() -> callback.onSuccess(result));
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (V2TIMManager.loggedOut(callback::onError)) {
            return;
        }
        long total = 0;
        for (V2TIMManager.C2CConversation conversation : V2TIMManager.conversations().values()) {
            total += conversation.unreadCount;
        }
        long unread = total;
        V2TIMManager.post(() -> callback.onSuccess(unread));
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (V2TIMManager.loggedOut(callback::onError)) {
            return;
        }
        V2TIMManager.conversations().remove(conversationID.substring(C2C_PREFIX.length()));
        V2TIMManager.post(callback::onSuccess);
    }
}
