// Stand-in for AMap's MarkerOptions (com.amap.api.maps2d.model): the stand-in map shows every marker at its centre.
package com.amap.api.maps2d.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }
}
