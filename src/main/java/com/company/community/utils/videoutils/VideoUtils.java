/*
 * Reads video metadata with MediaMetadataRetriever and passes the results to callbacks the caller
 * supplies. createVideoThumbnail runs synchronously: it grabs a frame and the duration, releases
 * the retriever, scales the frame for the requested thumbnail kind and then calls result. A
 * failure calls error, yet control still reaches result, possibly with a null bitmap.
 * getVideoWidthAndHeightAndVideoTimes opens the source on the calling thread, then reads width and
 * height on a new thread and reports them from there. saveBitmapFilePath writes a bitmap as a JPEG
 * under a fixed file name.
 */
package com.company.community.utils.videoutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.company.community.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class VideoUtils {
    /**
     * Longest edge, in pixels, allowed for MINI_KIND thumbnails.
     */
    private final static int THUMBNAIL_SIZE = 512;

    public static void createVideoThumbnail(final String mediaPath, final int kind, final CallBack callBack) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration = "";
        long realDuration = 0;
        try {
            // Network schemes go through the setDataSource overload that takes a header map; any
            // other string is treated as a local path.
            if (mediaPath.startsWith("http://")
                    || mediaPath.startsWith("https://")
                    || mediaPath.startsWith("widevine://")) {
                retriever.setDataSource(mediaPath, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(mediaPath);
            }
            // A negative time lets the retriever return a frame it considers representative,
            // instead of one at a given position.
            bitmap = retriever.getFrameAtTime(-1);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds, and multiplying by 1000 gives microseconds:
            // 2500 ms becomes 2,500,000. A missing duration makes Long.valueOf throw
            // NumberFormatException, which the IllegalArgumentException branch catches after the
            // frame has already been taken.
            realDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;//转换为微秒

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            callBack.error(mediaPath);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            callBack.error(mediaPath);
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
                callBack.error(mediaPath);
            }
        }

        // Example for MINI_KIND: a 1920x1080 frame gives a scale of 512/1920 ≈ 0.2667, so it
        // becomes 512x288; a frame whose longest edge is 512 or less keeps its size.
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND && bitmap != null) {
            //压缩视频帧，最长边不超过 512
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > THUMBNAIL_SIZE) {
                float scale = THUMBNAIL_SIZE / (float) max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            // MICRO_KIND crops and scales to 96x96, and the recycle option frees the original
            // frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        // Reached even after error was called; other kind values pass the full frame through
        // unscaled.
        callBack.result(bitmap, duration, realDuration);

    }


    public static String saveBitmapFilePath(Context mContext, Bitmap bitmap) {
        // Every call writes to the same file name, so each save replaces the previous one, and the
        // path is returned even if writing failed.
        File thumbnailFile = new File(FileUtils.getSDPath(mContext) + "/" + "savevideo" + ".jpeg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(thumbnailFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbnailFile.getPath();
    }

    /**
     * result receives the frame (null if none was taken), the duration as millisecond text and the
     * same duration in microseconds; error receives the media path, not a message.
     */
    public interface CallBack {
        void result(Bitmap bitmap, String duration, long realDuration);

        void error(String error);
    }

    public static void getVideoWidthAndHeightAndVideoTimes(String videoPath, VideoInformations videoInformations) {

        // setDataSource runs on the caller's thread, so if it throws, the exception reaches the
        // caller before the worker thread starts and the callback never runs.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        final Map<String, String> headers = new HashMap<>();
        mediaMetadataRetriever.setDataSource(videoPath, headers);

        // Only the metadata reads and the callback run on the new thread, so
        // dealWithVideoInformation is called off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                float videoWidth = 0;
                float videoHeight = 0;
                try {
                    //宽
                    String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    //高
                    String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                    // parseFloat throws on a null or non-numeric value, and the catch below then
                    // reports 0 for both dimensions.
                    videoWidth = Float.parseFloat(width);

                    videoHeight = Float.parseFloat(height);

                    Log.i("zzm", "视频的宽： " + videoWidth);
                    Log.i("zzm", "视频的高： " + videoHeight);
                } catch (Exception ex) {
                    videoWidth = 0;
                    videoHeight = 0;
                    Log.i("zzm", "视频的宽： " + 0.0f);
                    Log.i("zzm", "视频的高： " + 0.0f);
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // Called in finally, so the callback runs exactly once on the worker thread,
                    // whether parsing succeeded or not.
                    videoInformations.dealWithVideoInformation(videoWidth, videoHeight);
                }
            }
        }.start();
    }


    /**
     * Receives width and height in pixels as floats, both 0 when they could not be read.
     */
    public interface VideoInformations {
        void dealWithVideoInformation(float videoWidth, float videoHeight);
    }
}
