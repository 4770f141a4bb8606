/*
 * Pairs a media path with a video flag, both fixed in the constructor. There are no setters, so a
 * change means building a new instance.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class UpImageBean extends BaseData {
    private String path;
    private boolean video;

    public UpImageBean(String path, boolean video) {
        this.path = path;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }
}
