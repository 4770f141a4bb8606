/*
 * Reports and clears the app's internal and external cache directories. getFolderSize sums file
 * lengths recursively for the size report, and deleteContents empties both roots while leaving the
 * roots in place.
 */
package com.company.community.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // The total is divided by 1048576 and rounded half-up to two places, so 1572864 bytes give
        // "1.50MB".
        return new BigDecimal(size).divide(BigDecimal.valueOf(1024 * 1024), 2, RoundingMode.HALF_UP).toPlainString() + "MB";
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null external cache directory, when no external storage is mounted, counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            // The child's contents go first, because a directory is deleted only once it is empty.
            deleteContents(child);
            child.delete();
        }
    }
}
