package com.company.community.bean.event;

/**
 * Event carrying the WeChat auth code.
 */
public class WXLoginEventBus {
    private String code;

    public WXLoginEventBus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
