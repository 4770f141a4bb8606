/*
 * Holds one URL string, readable only through getUrl.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ProductGoodsBean extends BaseData {
    private String url;

    public String getUrl() {
        return url;
    }
}
