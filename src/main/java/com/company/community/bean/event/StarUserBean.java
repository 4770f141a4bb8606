/*
 * Deserialized list of users who liked a target, with a total and rows holding each user's ID,
 * avatar, nickname and follow flag.
 */
package com.company.community.bean.event;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class StarUserBean extends BaseData {
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String userId;
        private String avatar;
        private String nickName;
        /**
         * The only field with a setter, so a list can flip one row's follow state after a follow
         * call without reloading.
         */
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

        public boolean isCurrentFollow() {
            return currentFollow;
        }

        public void setCurrentFollow(boolean currentFollow) {
            this.currentFollow = currentFollow;
        }
    }
}
