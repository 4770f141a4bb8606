/*
 * Immutable carrier: the text is set once in the constructor and only read back.
 */
package com.company.community.bean.event;

/**
 * Event carrying a search text.
 */
public class SearchContentEventBus {
    private String content;

    public SearchContentEventBus(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
