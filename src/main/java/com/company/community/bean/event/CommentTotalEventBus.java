package com.company.community.bean.event;

/**
 * Event carrying the comment total of a target.
 */
public class CommentTotalEventBus {
    private String targetId;
    private int total;

    public CommentTotalEventBus(String targetId, int total) {
        this.targetId = targetId;
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
