package com.company.community.bean.event.follow;

/**
 * Event carrying the user just followed.
 */
public class FollowEventBus {
    private String userId;

    public FollowEventBus(String userId) {
        this.userId = userId;
    }
}
