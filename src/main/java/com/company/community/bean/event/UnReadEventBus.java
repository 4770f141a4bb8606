package com.company.community.bean.event;

/**
 * Event telling whether a conversation has unread messages.
 */
public class UnReadEventBus {
    private boolean unRead;

    public UnReadEventBus(boolean unRead) {
        this.unRead = unRead;
    }

    public boolean isUnRead() {
        return unRead;
    }
}
