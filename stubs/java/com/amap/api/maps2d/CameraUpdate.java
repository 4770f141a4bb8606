// Stand-in for AMap's camera change (com.amap.api.maps2d.CameraUpdate): the stand-in map has no camera to change.
package com.amap.api.maps2d;

public final class CameraUpdate {
}
