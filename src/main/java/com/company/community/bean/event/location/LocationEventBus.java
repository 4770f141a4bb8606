/*
 * A marker object that carries no data; only its type distinguishes it.
 */
package com.company.community.bean.event.location;

public class LocationEventBus {


    public LocationEventBus() {
    }
}
