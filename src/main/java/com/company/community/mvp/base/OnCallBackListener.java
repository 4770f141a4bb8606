/*
 * Presenter answers arrive by request tag: the parsed bean on success, a message on failure.
 */
package com.company.community.mvp.base;

public interface OnCallBackListener {
    void success(String tag, BaseData data);

    void failed(String tag, String msg);
}
