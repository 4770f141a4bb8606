/*
 * The outer class declares no fields. The nested RowsBean, itself a BaseData, holds one video
 * entry: cover URL, text content, publish time and play URL, all read-only strings.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class CollectVideoBean extends BaseData {

    public static class RowsBean extends BaseData {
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
