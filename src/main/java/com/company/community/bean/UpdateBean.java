/*
 * Wraps one update record in data: a version name, an int versionCode, an int type and a URL, all
 * read-only.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class UpdateBean extends BaseData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String versionName;
        /**
         * Kept as an int, so versions compare numerically. For example, 12 is above 9, unlike in
         * string order.
         */
        private int versionCode;
        private int type;
        private String url;

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
