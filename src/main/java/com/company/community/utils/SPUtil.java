/*
 * Wraps one private SharedPreferences file named "community" for string and boolean values. clear
 * wipes everything except the "isFirst" flag.
 */
package com.company.community.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String NAME = "community";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        getSP(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    /** Forgets the session; the privacy consent ("isFirst") is kept. */
    public static void clear(Context context) {
        // Defaults to true when the flag was never set, so a wipe keeps a missing flag as true.
        boolean isFirst = getBoolean(context, "isFirst", true);
        // The editor runs clear before any put, whatever the call order, so "isFirst" survives the
        // wipe.
        getSP(context).edit().clear().putBoolean("isFirst", isFirst).apply();
    }
}
