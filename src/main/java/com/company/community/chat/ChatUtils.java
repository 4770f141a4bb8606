/*
 * Facade over DBOpenHelper for the local chat store, opened as database "SchoolSV" at version 1.
 * Message inserts skip ids already stored for the conversation, and user inserts update an
 * existing row instead of adding one. Conversations come back as a new empty list.
 */
package com.company.community.chat;

import android.content.Context;
import android.text.TextUtils;

import com.company.community.bean.ChatMessageBean;
import com.company.community.bean.ChatUserBean;
import com.company.community.bean.ConversationsBean;

import java.util.ArrayList;
import java.util.List;

public class ChatUtils {
    private DBOpenHelper dbOpenHelper;

    public ChatUtils(Context context) {
        dbOpenHelper = new DBOpenHelper(context, "SchoolSV", null, 1);
    }

    public List<ConversationsBean> findAllConversations() {
        return new ArrayList<>();
    }

    public List<ChatMessageBean> findAllMessage(String conversationId) {
        List<ChatMessageBean> messageBeanList = new ArrayList<>();
        messageBeanList.addAll(dbOpenHelper.findAllMessage(conversationId));
        return messageBeanList;
    }

    /**
     * Loads the conversation's messages and scans all of them for messageId; only an id not yet
     * stored is written, with the current epoch milliseconds as a string. Example: stored ids [a,
     * b] with messageId b writes nothing.
     */
    public void insterMessage(String conversationId, String messageId, String message, String time) {
        boolean isExist = false;

        List<ChatMessageBean> chat = findAllMessage(conversationId);
        for (ChatMessageBean messageBean : chat) {
            if (TextUtils.equals(messageBean.getMessageId(), messageId)) {
                isExist = true;
            }
        }
        if (!isExist) {
            dbOpenHelper.insterMessage(conversationId, messageId, message, time, "" + System.currentTimeMillis());
        }
    }

    /**
     * Upsert keyed by userId: an existing user's name and avatar are updated, otherwise a new row
     * is inserted.
     */
    public void insterUser(String nickName, String avatarUrl, String userId) {
        if (dbOpenHelper.isUserExist(userId)) {
            dbOpenHelper.update(nickName, avatarUrl, userId);
        } else {
            dbOpenHelper.inster(nickName, avatarUrl, userId);
        }
    }

    public List<ChatUserBean> findAllUser() {
        return dbOpenHelper.findAll();
    }
}
