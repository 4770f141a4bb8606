/*
 * One grid item. It is either the add placeholder (add true, no path) or a picked media item with
 * its path. setVideo and setPlayPath mark a video and its separate play path after construction.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ImageBean extends BaseData {
    private boolean add;
    private String path;
    private boolean video;
    private String playPath;

    /**
     * path stays null with this constructor, so check isAdd before using getPath.
     */
    public ImageBean(boolean add) {
        this.add = add;
    }

    public ImageBean(boolean add, String path) {
        this.add = add;
        this.path = path;
    }

    public boolean isAdd() {
        return add;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }
}
