package com.company.community.bean.event;

/**
 * Event carrying the selected tab of the dynamic page when search is tapped.
 */
public class DynamicSearchEventBus {
    private int position;

    public DynamicSearchEventBus(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
