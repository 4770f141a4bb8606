/*
 * Wraps one image reference string, set once in the constructor and never changed.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class BannerImageBean extends BaseData {
    private String imageRes;

    public BannerImageBean(String imageRes) {
        this.imageRes = imageRes;
    }

    public String getImageRes() {
        return imageRes;
    }
}
