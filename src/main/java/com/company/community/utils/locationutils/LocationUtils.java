/*
 * Obtains the device position through the AMap location SDK once location permission is granted,
 * caches it in shared preferences and announces it on the default EventBus. The constructor builds
 * the client and starts it at once. startLocation records which caller asked. It then either
 * requests permissions through startCurrentLocation or, when permission is missing and a dialog is
 * wanted, shows a rationale dialog whose confirm button leads to the same request. Every fix
 * arrives in the single listener, which writes coordinates and place names and posts an event
 * chosen by the stored type.
 */
package com.company.community.utils.locationutils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.location.LocationCommunityEventBus;
import com.company.community.bean.event.location.LocationEventBus;
import com.company.community.utils.SPUtil;
import com.company.community.view.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationUtils {
    /**
     * Used for preferences, permission requests and the dialog, and held for the whole lifetime of
     * this object.
     */
    Context context;
    /**
     * Caller code set by startLocation and compared by the listener against three BaseStatusData
     * codes to choose which event to post; before startLocation is called it is -1.
     */
    int type = -1;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Runs for every fix, including failed ones, so each write below is guarded by its own
        // check.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Zero counts as "no coordinate", so a zero value leaves the last stored latitude or
            // longitude in place; values are stored as decimal strings.
            if (aMapLocation.getLatitude() != 0) {
                SPUtil.setString(context, "lat", aMapLocation.getLatitude() + "");
            }
            if (aMapLocation.getLongitude() != 0) {
                SPUtil.setString(context, "long", aMapLocation.getLongitude() + "");
            }
            // Written on every successful fix; a failed one (error code, empty fields) keeps the stored place.
            if (aMapLocation.getErrorCode() == 0) {
                // The + "" concatenation turns a null field into the text "null" instead of
                // failing.
                SPUtil.setString(context, "address", aMapLocation.getAddress() + "");
                SPUtil.setString(context, "cityCode", aMapLocation.getCityCode() + "");
                // currentCityCode is written only while it is empty, so the first successful fix
                // seeds it and later fixes leave it alone, whereas cityCode always follows the
                // latest fix; currentCityName below works the same way.
                if (TextUtils.isEmpty(SPUtil.getString(context, "currentCityCode", ""))) {
                    SPUtil.setString(context, "currentCityCode", aMapLocation.getCityCode() + "");
                }
                SPUtil.setString(context, "cityName", aMapLocation.getCity() + "");
                if (TextUtils.isEmpty(SPUtil.getString(context, "currentCityName", ""))) {
                    SPUtil.setString(context, "currentCityName", aMapLocation.getCity() + "");
                }
                SPUtil.setString(context, "provinceName", aMapLocation.getProvince() + "");
            }
            // The posted events carry no fields, so the location itself is available only through
            // the preference keys written above; both community codes post the same event type.
            if (type == BaseStatusData.CALL_HOME_LOCATION) {
                EventBus.getDefault().post(new LocationEventBus());
            } else if (type == BaseStatusData.CALL_COMMUNITY_LOCATION) {
                EventBus.getDefault().post(new LocationCommunityEventBus());
            } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_HOME) {
                EventBus.getDefault().post(new LocationCommunityEventBus());
            }
        }
    };

    /**
     * Any exception from initLocation, such as one thrown by the SDK client constructor, is
     * rethrown unchecked, so construction fails instead of leaving a half-built client.
     */
    public LocationUtils(Context context) {
        this.context = context;
        try {
            initLocation(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private void initLocation(Context context) throws Exception {
        // Privacy display and consent are both declared as given to the SDK before the client is
        // created.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // This first start runs with only the location purpose set; the accuracy mode and
        // latest-fix flag are applied afterwards, through the second setLocationOption call.
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            // Stopping first restarts the request if one is already running.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 开启后台定位
     */
    public void startCurrentLocation() {
        // From Android 10 (API 29) background location is its own permission, so it is requested
        // together with fine and coarse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            XXPermissions.with(context)
                    // 申请定位及后台定位权限
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.ACCESS_BACKGROUND_LOCATION)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Whether all or only some permissions were granted, every path
                            // through this callback reaches startLocation.
                            if (!all) {
                                if (permissions == null || permissions.size() != 1
                                        || !permissions.contains(Permission.ACCESS_BACKGROUND_LOCATION)) {
                                    mLocationClient.startLocation();
                                    return;
                                }
                                Log.e("定位服务开启", "11111111111");
                                mLocationClient.startLocation();// 开始定位
                            }
                            Log.e("定位服务开启", "00000000000");
                            mLocationClient.startLocation();// 开始定位
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Falls back to the library's default handling; the client is neither
                            // stopped nor reset here.
                            OnPermissionCallback.super.onDenied(permissions, never);
                        }
                    });
        } else {
            XXPermissions.with(context)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Below Android 10 a partial grant returns without starting, so
                            // location starts only when both fine and coarse are granted.
                            if (!all) {
                                return;
                            }
                            Log.e("定位服务开启", "00000000000");
                            mLocationClient.startLocation();// 开始定位
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                        }
                    });
        }
    }

    /**
     * 开启或者重新获取定位信息
     */
    public void startLocation(int type, boolean isShowDialog) {
        // The type is saved before any permission check, so it applies to the next fix even when
        // no request is made now.
        this.type = type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both branches use the same check: without fine and coarse permission, the dialog
            // appears only if isShowDialog is true, and otherwise the call does nothing; with
            // them, startCurrentLocation still runs, which on Android 10 and later also asks for
            // background permission.
            if (!XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
                if (isShowDialog) {
                    initDalog();
                }
            } else {
                startCurrentLocation();
            }
        } else {
            if (!XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
                if (isShowDialog) {
                    initDalog();
                }
            } else {
                startCurrentLocation();
            }
        }
    }

    /**
     * A single dialog instance is reused by every initDalog call.
     */
    MessageDialog messageDialog = new MessageDialog();

    /**
     * Shows a rationale dialog before any system permission prompt. Confirming hands off to
     * startCurrentLocation; declining closes the host's loading indicator and stores isShowDialog
     * as false.
     */
    public void initDalog() {
        messageDialog.initMessageView(context, "位置权限使用说明",
                "我们需要您的定位权限，将用于城市定位、二手物品推荐、房屋直租、搜索服务、位置分享、基于位置推荐和筛选服务。",
                "允许", "禁止",
                new MessageDialog.onDialogClickListener() {
                    @Override
                    public void click(View view) {
                        startCurrentLocation();
                        messageDialog.closeDialog();
                    }

                    @Override
                    public void cancel(View view) {
                        // Only a BaseActivity host has a loading indicator to close; other
                        // contexts skip this step.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).closeLoading();
                        }
                        SPUtil.setBoolean(context, "isShowDialog", false);
                        messageDialog.closeDialog();
                    }

                    @Override
                    public void content(View view) {

                    }
                });
        messageDialog.showDialog();
    }
}
