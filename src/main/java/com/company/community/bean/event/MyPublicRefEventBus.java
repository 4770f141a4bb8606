package com.company.community.bean.event;

/**
 * Event asking the my-published list of a type to reload.
 */
public class MyPublicRefEventBus {
    private String type;

    public MyPublicRefEventBus(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
