/*
 * The outer class declares no fields. RowsBean holds one video's cover URL and play URL, plus a
 * nested XyTargetCountDTO whose browse count is a string.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class MyVideoBean extends BaseData {

    public static class RowsBean extends BaseData {
        private String coverUrl;
        private String playUrl;
        /**
         * Null unless filled, so check it before calling getBrowseCount.
         */
        private XyTargetCountDTO xyTargetCount;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public XyTargetCountDTO getXyTargetCount() {
            return xyTargetCount;
        }

        public static class XyTargetCountDTO extends BaseData {
            private String browseCount;

            public String getBrowseCount() {
                return browseCount;
            }
        }
    }
}
