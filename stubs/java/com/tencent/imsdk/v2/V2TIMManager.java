// Stand-in for Tencent IM's V2TIMManager (com.tencent.imsdk.v2): one in-process store of users, C2C text messages and conversations.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class V2TIMManager {
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final Map<String, V2TIMUserInfo> users = new HashMap<>();
    /** Owner's user id to peer's user id to conversation, the most recently active last. */
    private static final Map<String, LinkedHashMap<String, C2CConversation>> conversations = new HashMap<>();
    private static final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
    static V2TIMConversationListener conversationListener;
    static String loginUserID;
    private static long lastSeq;

    static class C2CConversation {
        final List<V2TIMMessage> messages = new ArrayList<>();
        int unreadCount;
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        // Any user ID is accepted and userSig is ignored, so login always succeeds here, with no
        // initSDK beforehand; the real SDK checks the UserSig with its server and reports an error
        // when it is invalid.
        loginUserID = userID;
        post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        loginUserID = null;
        post(callback::onSuccess);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(new V2TIMMessage(text), userID, callback);
    }

    /** For tests: the user senderUserID sends text to userID, as from another device. */
    public static void sendC2CTextMessageFrom(String senderUserID, String text, String userID) {
        deliver(senderUserID, userID, new V2TIMMessage(text));
    }

    /** For tests: the profile other users see (empty until set). */
    public static void setUserProfile(String userID, String nickName, String faceUrl) {
        V2TIMUserInfo user = user(userID);
        user.nickName = nickName;
        user.faceUrl = faceUrl;
    }

    /**
     * No network is involved: the message is stored for both sides at once and success is posted
     * right away, so a send fails only when no user is logged in, whereas the real SDK can also
     * fail on network or server errors.
     */
    static String send(V2TIMMessage message, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (!loggedOut(callback::onError)) {
            deliver(loginUserID, userID, message);
            post(() -> callback.onSuccess(message));
        }
        return String.valueOf(message.seq);
    }

    private static void deliver(String senderUserID, String userID, V2TIMMessage message) {
        V2TIMUserInfo sender = user(senderUserID);
        message.seq = ++lastSeq;
        message.sender = senderUserID;
        message.nickName = sender.nickName;
        // The timestamp comes from the device clock, whereas the real SDK gives messages a server
        // time.
        message.timestamp = System.currentTimeMillis() / 1000;
        store(senderUserID, userID, message, false);
        store(userID, senderUserID, message, true);
        if (userID.equals(loginUserID)) {
            for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
                post(() -> listener.onRecvC2CTextMessage(String.valueOf(message.seq), sender, message.getTextElem().getText()));
            }
        }
    }

    private static void store(String ownerUserID, String peerUserID, V2TIMMessage message, boolean unread) {
        C2CConversation conversation = conversationsOf(ownerUserID).remove(peerUserID);
        boolean isNew = conversation == null;
        if (isNew) {
            conversation = new C2CConversation();
        }
        conversationsOf(ownerUserID).put(peerUserID, conversation);
        conversation.messages.add(message);
        if (unread) {
            conversation.unreadCount++;
        }
        if (ownerUserID.equals(loginUserID)) {
            conversationChanged(peerUserID, isNew);
        }
    }

    static void conversationChanged(String peerUserID, boolean isNew) {
        V2TIMConversationListener listener = conversationListener;
        if (listener == null) {
            return;
        }
        List<V2TIMConversation> changed = Collections.singletonList(conversation(peerUserID));
        post(() -> {
            if (isNew) {
                listener.onNewConversation(changed);
            } else {
                listener.onConversationChanged(changed);
            }
        });
    }

    /** The logged-in user's conversations. */
    static LinkedHashMap<String, C2CConversation> conversations() {
        return conversationsOf(loginUserID);
    }

    private static LinkedHashMap<String, C2CConversation> conversationsOf(String userID) {
        return conversations.computeIfAbsent(userID, key -> new LinkedHashMap<>());
    }

    /** The logged-in user's conversation with peerUserID as it is now; no last message when there is none. */
    static V2TIMConversation conversation(String peerUserID) {
        C2CConversation conversation = conversations().get(peerUserID);
        return conversation == null ? new V2TIMConversation(user(peerUserID), 0, null)
                : new V2TIMConversation(user(peerUserID), conversation.unreadCount, conversation.messages.get(conversation.messages.size() - 1));
    }

    private static V2TIMUserInfo user(String userID) {
        return users.computeIfAbsent(userID, V2TIMUserInfo::new);
    }

    static boolean loggedOut(BiConsumer<Integer, String> onError) {
        if (loginUserID != null) {
            return false;
        }
        post(() -> onError.accept(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
