/*
 * Screen-side receiver of user results, told apart by method tag.
 */
package com.company.community.mvp.user;

import com.company.community.mvp.base.BaseData;

public interface IUserView {

    void success(String method, BaseData baseData);

    void error(String method, String msg);

}
