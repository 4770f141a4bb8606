// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the shared message with title, description and thumbnail.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;

    public WXMediaMessage(IMediaObject mediaObject) {
    }

    /** No WeChat shows the share here, so the thumbnail is not kept. */
    public void setThumbImage(Bitmap bitmap) {
    }
}
