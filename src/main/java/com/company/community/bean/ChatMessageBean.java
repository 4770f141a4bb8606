/*
 * Carries one message id, fixed at construction. There is no setter, so a different id needs a new
 * instance.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ChatMessageBean extends BaseData {
    private String messageId;

    public ChatMessageBean(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
