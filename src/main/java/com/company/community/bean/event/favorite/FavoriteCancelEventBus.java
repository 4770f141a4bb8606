package com.company.community.bean.event.favorite;

/**
 * Event carrying the target just removed from the collection.
 */
public class FavoriteCancelEventBus {
    private String targetId;

    public FavoriteCancelEventBus(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
