package com.company.community.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * The file path behind a file or media Uri, or null when the Uri names no file.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A new empty file for a camera photo, or null when it cannot be made.
     */
    public static File createImageFile(Context context) {
        try {
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new upload object key, e.g. "image/12_1700000000000_0.jpg", from the kind ("image" or
     * "video"), the user and the time; index tells apart files named in the same millisecond.
     */
    public static String createPath(Context context, String kind, String index) {
        String suffix = "video".equals(kind) ? ".mp4" : ".jpg";
        return kind + "/" + SPUtil.getString(context, "userId", "") + "_" + System.currentTimeMillis() + "_" + index + suffix;
    }
}
