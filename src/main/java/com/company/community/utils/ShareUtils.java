/*
 * Shares a web page to WeChat. shareWeb builds the page message, then Glide loads the image as a
 * 120×120 bitmap. send is reached only from Glide's callbacks, so the share happens after shareWeb
 * returns, with or without a thumbnail. Requests go through the api held by HomeActivity.newIns.
 */
package com.company.community.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.company.community.ui.HomeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * @description: 微信分享
 */
public class ShareUtils {

    /**
     * 分享网页，shareType 0 = 微信好友，1 = 朋友圈；图片加载完成后作为缩略图，加载失败则不带缩略图
     */
    public static void shareWeb(Activity activity, String url, String imageUrl, String title, String description, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // Glide binds the load to the activity's lifecycle. If the activity is destroyed first,
        // the load is cleared and neither callback below sends.
        Glide.with(activity).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>(120, 120) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                message.setThumbImage(resource);
                send(message, shareType);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed image load still shares the page, just without a thumbnail.
                send(message, shareType);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void send(WXMediaMessage message, int shareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // Only 1 selects the timeline. Every other value sends to a chat.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        HomeActivity.newIns.api.sendReq(req);
    }
}
