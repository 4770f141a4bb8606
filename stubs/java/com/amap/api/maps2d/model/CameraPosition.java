// Stand-in for AMap's CameraPosition (com.amap.api.maps2d.model): the stand-in map has no camera, so the position is not kept.
package com.amap.api.maps2d.model;

public final class CameraPosition {
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
    }
}
