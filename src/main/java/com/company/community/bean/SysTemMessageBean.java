/*
 * Holds a list of notice rows, each with title, content and update time as read-only strings. rows
 * is null until filled, so check it before iterating.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class SysTemMessageBean extends BaseData {
    private List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    public static class RowsDTO {
        private String noticeTitle;
        private String noticeContent;
        private String updateTime;

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
