package com.company.community.bean.event;

/**
 * Event carrying the position of a liker row to redraw.
 */
public class LikeEventBus {
    private int position;

    public LikeEventBus(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
