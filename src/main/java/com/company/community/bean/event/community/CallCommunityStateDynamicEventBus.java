package com.company.community.bean.event.community;

import com.amap.api.services.core.PoiItem;

/**
 * Event carrying the community place the user picked.
 */
public class CallCommunityStateDynamicEventBus {
    private PoiItem poiItem;

    public CallCommunityStateDynamicEventBus(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }
}
