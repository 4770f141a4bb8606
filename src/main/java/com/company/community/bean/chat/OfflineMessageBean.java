/*
 * Exposes content, sender, nickname and face URL as public fields that are read and written
 * directly.
 */
package com.company.community.bean.chat;

import com.company.community.mvp.base.BaseData;

public class OfflineMessageBean extends BaseData {
    public String content;
    public String sender;
    public String nickname;
    public String faceUrl;
}
