/*
 * Shows toasts through the application context, so any class can call them without an activity.
 */
package com.company.community.utils;

import android.widget.Toast;

import com.company.community.base.BaseApplication;

public class ToastUtils {

    public static void showShortToast(String text) {
        Toast.makeText(BaseApplication.newIns, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(BaseApplication.newIns, text, Toast.LENGTH_LONG).show();
    }
}
