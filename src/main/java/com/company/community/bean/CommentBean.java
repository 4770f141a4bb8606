/*
 * Holds a page of comments as rows. Each row carries its text, time, IP area, author in SysUserDTO
 * and a reply total kept as a string. Rows link to other rows through parentComment and childList,
 * so a comment tree is built from the single RowsBean type.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

import java.util.ArrayList;
import java.util.List;

public class CommentBean extends BaseData {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String id;
        private String content;
        private String commentTime;
        private String ipArea;
        private String commentTotal;
        /**
         * Unlike most fields here, the parent id has a setter, so it can be assigned after the row
         * is filled.
         */
        private String commentParentId;
        /**
         * Write-only in this class: it is set through setPageIndex and has no getter.
         */
        private int pageIndex;
        private SysUserDTO sysUser;
        /**
         * Same type as the holder, so nesting can go to any depth. It stays null unless filled.
         */
        private RowsBean parentComment;
        /**
         * Starts as an empty list on construction. getChildList returns this same list, so replies
         * added through it change the row itself.
         */
        private List<RowsBean> childList = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public String getIpArea() {
            return ipArea;
        }

        public String getCommentTotal() {
            return commentTotal;
        }

        public String getCommentParentId() {
            return commentParentId;
        }

        public void setCommentParentId(String commentParentId) {
            this.commentParentId = commentParentId;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public SysUserDTO getSysUser() {
            return sysUser;
        }

        public RowsBean getParentComment() {
            return parentComment;
        }

        public List<RowsBean> getChildList() {
            return childList;
        }

        public static class SysUserDTO {
            private String avatar;
            private String nickName;

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
