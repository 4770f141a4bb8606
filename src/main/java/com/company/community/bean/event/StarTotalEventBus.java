package com.company.community.bean.event;

/**
 * Event carrying the like total of a target.
 */
public class StarTotalEventBus {
    private int total;

    public StarTotalEventBus(int total) {
        this.total = total;
    }
}
