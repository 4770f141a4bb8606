/*
 * Carries one user name, set in the constructor and never changed, since there is no setter.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ChatUserBean extends BaseData {
    private String userName;

    public ChatUserBean(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
