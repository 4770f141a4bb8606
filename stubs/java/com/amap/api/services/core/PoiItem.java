// Stand-in for AMap search (com.amap.api.services): one place from the data file amap/pois.json.
package com.amap.api.services.core;

import org.json.JSONObject;

public class PoiItem {
    private final JSONObject poi;
    private final int distance;

    /**
     * distance is in metres from the search bound's centre, -1 when the search had no bound.
     */
    public PoiItem(JSONObject poi, int distance) {
        this.poi = poi;
        this.distance = distance;
    }

    public String getPoiId() {
        return poi.optString("id");
    }

    public String getTitle() {
        return poi.optString("title");
    }

    public String getSnippet() {
        return poi.optString("snippet");
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(poi.optDouble("lat"), poi.optDouble("lng"));
    }

    public int getDistance() {
        return distance;
    }

    public String getProvinceName() {
        return poi.optString("provinceName");
    }

    public String getProvinceCode() {
        return poi.optString("provinceCode");
    }

    public String getCityName() {
        return poi.optString("cityName");
    }

    public String getCityCode() {
        return poi.optString("cityCode");
    }

    public String getAdName() {
        return poi.optString("adName");
    }

    public String getAdCode() {
        return poi.optString("adCode");
    }
}
