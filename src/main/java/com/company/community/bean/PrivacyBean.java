/*
 * Wraps one document under data, with name and content strings readable only through getters.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class PrivacyBean extends BaseData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
