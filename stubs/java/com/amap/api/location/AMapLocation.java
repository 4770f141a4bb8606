// Stand-in for AMap location (com.amap.api.location): one position fix.
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String address;
    private final int errorCode;

    AMapLocation(double latitude, double longitude, String province, String city, String cityCode, String address, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.address = address;
        this.errorCode = errorCode;
    }

    /** 0 for a fix; otherwise the fix failed and its fields are empty. */
    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
