// Stand-in for AMap's Marker (com.amap.api.maps2d.model): the marker handed to the click listener.
package com.amap.api.maps2d.model;

public final class Marker {
}
