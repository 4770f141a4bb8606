/*
 * Reads the installed app's version name and code from its own PackageInfo.
 */
package com.company.community.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class VersionUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The installed version name, e.g. "1.0.0".
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // The long code packs the major version into its high 32 bits. The cast keeps only the low
        // 32 bits, which hold versionCode.
        return (int) PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
    }
}
