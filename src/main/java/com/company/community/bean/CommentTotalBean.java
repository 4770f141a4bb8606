/*
 * Holds one int count in data, which is 0 when never filled.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class CommentTotalBean extends BaseData {
    private int data;

    public int getData() {
        return data;
    }
}
