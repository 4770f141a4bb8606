/*
 * Immutable pair set once in the constructor: the user ID and whether that user is now followed
 * (true) or not (false).
 */
package com.company.community.bean.event;

/**
 * Event carrying a user whose follow state changed.
 */
public class UserFollowEventBus {
    private String userId;
    private boolean follow;

    public UserFollowEventBus(String userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }
}
