/*
 * Receives presenter results: success with a tag and parsed data, error with a tag and message.
 */
package com.company.community.mvp.market;

import com.company.community.mvp.base.BaseData;

public interface IMarketView {
    void success(String tag, BaseData data);

    void error(String tag, String msg);
}
