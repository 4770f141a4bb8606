/*
 * Groups dynamic-state rows under one date label. childData starts empty, and getChildData returns
 * that same list, so rows are added through it.
 */
package com.company.community.bean;

import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.mvp.base.BaseData;

import java.util.ArrayList;
import java.util.List;

public class MyAllDynamicStateBean extends BaseData {
    private String date;
    private List<DynamicStateBean.RowsDTO> childData = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DynamicStateBean.RowsDTO> getChildData() {
        return childData;
    }
}
