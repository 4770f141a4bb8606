/*
 * Receives each tagged result or error message from DynamicStatePresenter.
 */
package com.company.community.mvp.dynamicstate;

import com.company.community.mvp.base.BaseData;

public interface IDynamicStateView {

    void success(String tag,BaseData baseData);

    void error(String tag,String msg);
}
