/*
 * Wraps a single record under data. User name, nickname and avatar have getters only. The position
 * int has a setter only and stays 0 until setPosition is called.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ChatUserInfoBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userName;
        private String nickName;
        private String avatar;
        private int position;

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
