/*
 * Holds a list of videos in data. Each DataBean, itself a BaseData, carries cover URL, text,
 * publish time and play URL as read-only strings. The list is null until filled.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class VideoBean extends BaseData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseData {
        private String coverUrl;
        private String content;
        private String publishTime;
        private String playUrl;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getPlayUrl() {
            return playUrl;
        }
    }
}
