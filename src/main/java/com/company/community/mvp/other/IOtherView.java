/*
 * Callback target for request results: data on success, message on error, keyed by method.
 */
package com.company.community.mvp.other;

import com.company.community.mvp.base.BaseData;

public interface IOtherView {
    void error(String method,String message);
    void success(String method, BaseData requestUrlBean);

}
