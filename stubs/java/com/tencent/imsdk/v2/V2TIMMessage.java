// Stand-in for Tencent IM's V2TIMMessage (com.tencent.imsdk.v2): a C2C text message; time in seconds.
package com.tencent.imsdk.v2;

/**
 * Only text is held here, while the real class also carries other element types such as images and
 * custom data.
 */
public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    private final V2TIMTextElem textElem;
    long seq;
    String sender;
    String nickName = "";
    long timestamp = System.currentTimeMillis() / 1000;

    V2TIMMessage(String text) {
        textElem = new V2TIMTextElem(text);
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
