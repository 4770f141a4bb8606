/*
 * The outer class declares nothing. RowsBean holds one place: name, code, a full address, city,
 * province and area names and codes, and coordinates as strings. Its only constructor copies all
 * of these from a PoiItem search result.
 */
package com.company.community.bean;

import com.amap.api.services.core.PoiItem;
import com.company.community.mvp.base.BaseData;

public class SchoolBean extends BaseData {

    public static class RowsBean {
        private String name;
        private String code;
        private String address;
        private String cityCode;
        private String cityName;
        private String latitude;
        private String longitude;
        private String provinceName;
        private String provinceCode;
        private String areaCode;
        private String areaName;

        /** A row for the place picked in the community search. */
        public RowsBean(PoiItem poiItem) {
            name = poiItem.getTitle();
            code = poiItem.getPoiId();
            // Joins province, city, area name, snippet and title with no separator. For example,
            // parts P, C, A, S and T give PCAST. A null part appears as the text null.
            address = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle();
            cityCode = poiItem.getCityCode();
            cityName = poiItem.getCityName();
            // Turns the double into text the way String.valueOf does. A PoiItem without a
            // LatLonPoint throws NullPointerException here.
            latitude = poiItem.getLatLonPoint().getLatitude() + "";
            longitude = poiItem.getLatLonPoint().getLongitude() + "";
            provinceName = poiItem.getProvinceName();
            provinceCode = poiItem.getProvinceCode();
            // The area code and area name come from the result's ad code and ad name.
            areaCode = poiItem.getAdCode();
            areaName = poiItem.getAdName();
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getAddress() {
            return address;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
