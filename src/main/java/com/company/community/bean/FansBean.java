/*
 * Holds a page of user rows from a response, where each row has a user's id, avatar, nickname,
 * fans count as text, and whether the current user follows them.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class FansBean extends BaseData {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String userId;
        private String avatar;
        private String nickName;
        private String fansCount;
        private boolean currentFollow;

        public String getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getFansCount() {
            return fansCount;
        }

        public boolean isCurrentFollow() {
            return currentFollow;
        }

        /**
         * The follow flag is the only row field callers can change after the row is built.
         */
        public void setCurrentFollow(boolean currentFollow) {
            this.currentFollow = currentFollow;
        }
    }
}
