package com.company.community.bean.event;

import com.company.community.bean.dynamic.DynamicStateBean;

/**
 * Event carrying a post whose collect state changed and its list position.
 */
public class DynamicStateUpdateEventBus {
    private DynamicStateBean.RowsDTO rowsBean;
    private int position;

    public DynamicStateUpdateEventBus(DynamicStateBean.RowsDTO rowsBean, int position) {
        this.rowsBean = rowsBean;
        this.position = position;
    }

    public DynamicStateBean.RowsDTO getRowsBean() {
        return rowsBean;
    }

    public int getPosition() {
        return position;
    }
}
