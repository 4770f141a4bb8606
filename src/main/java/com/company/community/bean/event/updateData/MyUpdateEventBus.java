/*
 * A marker object with no fields, so receivers can tell it apart only by its type.
 */
package com.company.community.bean.event.updateData;

public class MyUpdateEventBus {

    public MyUpdateEventBus() {
    }
}
