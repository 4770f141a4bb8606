/*
 * Receives a parsed result or an error message, each tagged with a key string.
 */
package com.company.community.mvp.product;

import com.company.community.mvp.base.BaseData;

public interface IProductView {
    void success(String key,BaseData bean);
    void error(String key,String msg);

}
