package com.company.community.bean.event.follow;

/**
 * Event carrying the user just unfollowed.
 */
public class FollowCancelEventBus {
    private String userId;

    public FollowCancelEventBus(String userId) {
        this.userId = userId;
    }
}
