/*
 * Marker event with no fields; its class alone carries the message.
 */
package com.company.community.bean.event;

public class DialogCloseEventBus {

    public DialogCloseEventBus() {
    }
}
