/*
 * Marker event with no fields; its class alone is the message.
 */
package com.company.community.bean.event.collect;

public class CollectVideoEmptyEventBus {

    public CollectVideoEmptyEventBus() {
    }
}
