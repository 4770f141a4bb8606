/*
 * Builds a driving-route URI with the destination given as lat,lng and hands it to whichever app
 * handles it.
 */
package com.company.community.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class NavigationUtils {

    /**
     * Opens Baidu Maps with a route to the given AMap (GCJ-02) position.
     */
    public static void BaiduNavigtion(Activity activity, String lat, String lng) {
        // The caller's package name is sent as src.
        Uri uri = Uri.parse("baidumap://map/direction?destination=" + lat + "," + lng + "&coord_type=gcj02&mode=driving&src=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // This runs when no installed app can open the URI.
            ToastUtils.showShortToast("请先安装百度地图");
        }
    }
}
