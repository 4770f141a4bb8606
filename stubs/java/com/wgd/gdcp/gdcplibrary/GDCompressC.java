// Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary): compresses one image into a JPEG at the config's save path.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Works on a worker thread and reports on the main thread.
 */
public class GDCompressC {
    private static final int ERROR_COMPRESS = 1;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public GDCompressC(Context context, final GDConfig config, final GDCompressImageListener listener) {
        new Thread() {
            @Override
            public void run() {
                String error = null;
                try {
                    compress(config);
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.OnSuccess(config.getSavePath());
                        } else {
                            listener.OnError(ERROR_COMPRESS, message);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Decodes with sampling by halves until the longer side is under 2 * MAX_SIDE (when the config lets the size
     * change) and writes a JPEG.
     */
    static void compress(GDConfig config) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(config.getmPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("不是图片: " + config.getmPath());
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (config.isChangeWH() && Math.max(options.outWidth, options.outHeight) / options.inSampleSize >= 2 * MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(config.getmPath(), options);
        if (bitmap == null) {
            throw new IOException("图片解码失败: " + config.getmPath());
        }
        try (OutputStream out = new FileOutputStream(config.getSavePath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
    }
}
