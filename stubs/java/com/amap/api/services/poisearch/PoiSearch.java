// Stand-in for AMap search (com.amap.api.services): searches the places in the data file amap/pois.json (classpath).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

/**
 * Filters by keyword, type list, city (city code, name or ad code) or distance from the bound's centre, pages from 1,
 * and answers on the main thread with rCode 1000.
 */
public class PoiSearch {
    private static final int SUCCESS = 1000;
    private static JSONArray places;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The whole search runs at once on the calling thread and only the callback is deferred,
        // whereas AMap searches in the background over the network.
        final PoiResult result = new PoiResult(search());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The code is always 1000 here, so a failed search never reaches the listener, as
                // it can with AMap.
                listener.onPoiSearched(result, SUCCESS);
            }
        });
    }

    /**
     * With a bound the places within its radius are taken, nearest first, whatever the city (the position wins,
     * as for AMap's nearby search); without one, the places of the query's city.
     */
    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        JSONArray all = places();
        for (int i = 0; i < all.length(); i++) {
            JSONObject poi = all.optJSONObject(i);
            int distance = bound == null ? -1 : bound.distanceTo(poi.optDouble("lat"), poi.optDouble("lng"));
            if (query.matches(poi) && (bound == null ? query.inCity(poi) : distance <= bound.radius)) {
                found.add(new PoiItem(poi, distance));
            }
        }
        Collections.sort(found, (first, second) -> Integer.compare(first.getDistance(), second.getDistance()));
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
    }

    private static synchronized JSONArray places() {
        if (places == null) {
            // Places come from a file bundled on the classpath, read once and cached, not from the
            // AMap service.
            try (InputStream in = PoiSearch.class.getResourceAsStream("/amap/pois.json")) {
                places = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * A type matches the place's type code or one level of its type, so "住宅区" takes in "商务住宅;住宅区;住宅小区".
         */
        private boolean matches(JSONObject poi) {
            boolean keywordMatches = TextUtils.isEmpty(keyword) || poi.optString("title").contains(keyword)
                    || poi.optString("snippet").contains(keyword);
            if (!keywordMatches || TextUtils.isEmpty(types)) {
                return keywordMatches;
            }
            for (String type : types.split("\\|")) {
                if (type.equals(poi.optString("typeCode")) || Arrays.asList(poi.optString("type").split(";")).contains(type)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A city-level ad code such as "330100" takes in its districts ("330106").
         */
        private boolean inCity(JSONObject poi) {
            String adCode = poi.optString("adCode");
            return TextUtils.isEmpty(city) || city.equals(poi.optString("cityCode")) || poi.optString("cityName").startsWith(city)
                    || city.equals(adCode) || city.length() == 6 && city.endsWith("00") && adCode.startsWith(city.substring(0, 4));
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        /**
         * Great-circle (haversine) distance in metres.
         */
        private int distanceTo(double latitude, double longitude) {
            double latitudeDelta = Math.toRadians(latitude - center.getLatitude());
            double longitudeDelta = Math.toRadians(longitude - center.getLongitude());
            double h = Math.pow(Math.sin(latitudeDelta / 2), 2) + Math.cos(Math.toRadians(center.getLatitude()))
                    * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(longitudeDelta / 2), 2);
            return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called by this stub, which has no search by id.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
