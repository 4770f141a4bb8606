package com.company.community.utils;

import android.content.Context;

public class FileUtils {

    /**
     * The app's directory on external storage.
     */
    public static String getSDPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
