// Stand-in for AMap's MarkerOptions (com.amap.api.maps2d.model).
package com.amap.api.maps2d.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
