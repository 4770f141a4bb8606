/*
 * Uploads a file to OSS without blocking the caller. upload builds a put request for the bucket
 * stored in preferences and attaches an optional progress callback that drives a ProgressBar. On
 * completion it hands either the object's public URL and key, or an error, to the caller's
 * ResultCallBack.
 */
package com.company.community.utils;

import android.widget.ProgressBar;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.company.community.base.BaseApplication;

public class OSSUtils {

    /**
     * Called on an OSS worker thread.
     */
    public interface ResultCallBack {
        /**
         * url is the public object URL, and type receives the object key.
         */
        void result(String url, String type);

        void error();
    }

    /**
     * Uploads a local file as objectKey into the bucket named by SP "bucketName", advancing the
     * progress bar if one is given; result gets the object's public URL and objectKey.
     */
    public static void upload(final OSS oss, final String objectKey, String localPath, final ProgressBar progressBar, final ResultCallBack callBack) {
        // The bucket is read from preferences on every call, so a changed "bucketName" applies to
        // the next upload. The same name is reused below to build the URL.
        final String bucketName = SPUtil.getString(BaseApplication.newIns, "bucketName", "");
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localPath);
        if (progressBar != null) {
            request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Multiplying before dividing keeps the fraction in long arithmetic. For
                    // example, 512 of 2048 bytes with max 100 gives 25.
                    progressBar.setProgress((int) (currentSize * progressBar.getMax() / totalSize));
                }
            });
        }
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and key without signing parameters.
                callBack.result(oss.presignPublicObjectURL(bucketName, objectKey), objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service failures both end here, and their details are dropped.
                callBack.error();
            }
        });
    }
}
