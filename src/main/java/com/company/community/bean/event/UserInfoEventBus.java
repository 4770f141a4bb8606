/*
 * HomeActivity posts this as a sticky event after the profile request succeeds, and removes it on
 * logout.
 */
package com.company.community.bean.event;

import com.company.community.bean.MyUserBean;

/**
 * Event carrying the logged-in user profile.
 */
public class UserInfoEventBus {
    private MyUserBean myUserBean;

    public UserInfoEventBus(MyUserBean myUserBean) {
        this.myUserBean = myUserBean;
    }

    public MyUserBean getMyUserBean() {
        return myUserBean;
    }
}
