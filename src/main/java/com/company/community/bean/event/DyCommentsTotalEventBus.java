package com.company.community.bean.event;

/**
 * Event carrying the new comment total of one post.
 */
public class DyCommentsTotalEventBus {
    private String id;
    private String total;

    public DyCommentsTotalEventBus(String id, String total) {
        this.id = id;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getTotal() {
        return total;
    }
}
