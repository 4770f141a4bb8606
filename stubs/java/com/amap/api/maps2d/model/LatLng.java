// Stand-in for AMap's LatLng (com.amap.api.maps2d.model): the stand-in map draws no map, so the point is not kept.
package com.amap.api.maps2d.model;

public final class LatLng {
    public LatLng(double latitude, double longitude) {
    }
}
