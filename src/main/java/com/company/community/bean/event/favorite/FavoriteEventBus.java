package com.company.community.bean.event.favorite;

/**
 * Event carrying the target just collected.
 */
public class FavoriteEventBus {
    private String targetId;

    public FavoriteEventBus(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
