// Stand-in for AMap's 2D map (com.amap.api.maps2d.AMap): a clickable dot per marker; draws no map.
package com.amap.api.maps2d;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Ignores the options, so every dot sits at the centre, unlike AMap, which places each marker
     * at its position.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        View dot = new View(mapView.getContext());
        dot.setBackgroundColor(Color.RED);
        int size = (int) (24 * mapView.getResources().getDisplayMetrics().density);
        mapView.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        dot.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
