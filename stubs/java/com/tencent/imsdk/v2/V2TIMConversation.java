// Stand-in for Tencent IM's V2TIMConversation (com.tencent.imsdk.v2): a C2C conversation as it was when read.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    private final V2TIMUserInfo peer;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(V2TIMUserInfo peer, int unreadCount, V2TIMMessage lastMessage) {
        this.peer = peer;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() {
        return "c2c_" + peer.userID;
    }

    public String getUserID() {
        return peer.userID;
    }

    public String getShowName() {
        // The shown name falls back from the nickname straight to the user ID, because this stub
        // has no friend remark; the real SDK puts a friend's remark ahead of the nickname.
        return peer.nickName.isEmpty() ? peer.userID : peer.nickName;
    }

    public String getFaceUrl() {
        return peer.faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
