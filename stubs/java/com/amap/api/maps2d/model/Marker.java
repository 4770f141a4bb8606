// Stand-in for AMap's Marker (com.amap.api.maps2d.model).
package com.amap.api.maps2d.model;

public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
