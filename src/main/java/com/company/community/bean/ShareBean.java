/*
 * Describes one share: its id, the target id and target type as strings, and an int shareType.
 * shareType is the only field with a setter, so it can be chosen after the object is filled.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ShareBean extends BaseData {
    private String id;
    private String targetId;
    private String targetType;
    private int shareType;

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
