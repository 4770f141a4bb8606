// Stand-in for Tencent IM's V2TIMOfflinePushInfo (com.tencent.imsdk.v2): push data given with a send; there is no push here.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    public void setExt(byte[] ext) {
    }

    public void setAndroidOPPOChannelID(String channelID) {
    }
}
