package com.company.community.bean.event;

/**
 * Marker event: the picked city was stored in SP "currentCityName"/"currentCityCode".
 */
public class CityCurrentSelectEvenyBus {

    public CityCurrentSelectEvenyBus() {
    }
}
