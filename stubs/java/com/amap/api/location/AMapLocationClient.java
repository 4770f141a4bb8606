// Stand-in for AMap location (com.amap.api.location): a device reporting the position in system property community.location.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * community.location is "latitude,longitude,province,city,cityCode,address"; unset, DEFAULT_LOCATION (Hangzhou);
 * empty, the device has no fix and reports a failed one (error code 12, no position).
 * Starting a stopped client delivers one fix on the main thread; starting a started one does nothing.
 */
public class AMapLocationClient {
    private static final String DEFAULT_LOCATION = "30.2790,120.1290,浙江省,杭州市,0571,浙江省杭州市西湖区文三路靠近翠苑一区";
    private static boolean privacyShown;
    private static boolean privacyAgreed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("定位隐私政策未同意");
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        String[] value = System.getProperty("community.location", DEFAULT_LOCATION).split(",");
        final AMapLocation location = value.length < 6 ? new AMapLocation(0, 0, null, null, null, null, 12)
                : new AMapLocation(Double.parseDouble(value[0]), Double.parseDouble(value[1]), value[2], value[3], value[4], value[5], 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }
}
