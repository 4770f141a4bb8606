// Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary): compresses a batch, failing as a whole when one image fails.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Works on a worker thread and reports on the main thread; an error reports all the images.
 */
public class GDCompressImageS {

    public GDCompressImageS(Context context, final List<GDImageBean> images, final GDCompressImageSListener listener) {
        new Thread() {
            @Override
            public void run() {
                final List<GDImageBean> done = new ArrayList<>();
                for (GDImageBean image : images) {
                    try {
                        GDCompressC.compress(image.getmGDConfig());
                        done.add(image);
                    } catch (IOException e) {
                        break;
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (done.size() == images.size()) {
                            listener.OnSuccess(done);
                        } else {
                            listener.OnError(images);
                        }
                    }
                });
            }
        }.start();
    }
}
