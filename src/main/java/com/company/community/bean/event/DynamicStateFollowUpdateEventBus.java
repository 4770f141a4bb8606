package com.company.community.bean.event;

import com.company.community.bean.dynamic.DynamicStateBean;

/**
 * Event carrying a post whose author follow state changed.
 */
public class DynamicStateFollowUpdateEventBus {
    private DynamicStateBean.RowsDTO rowsBean;

    public DynamicStateFollowUpdateEventBus(DynamicStateBean.RowsDTO rowsBean) {
        this.rowsBean = rowsBean;
    }

    public DynamicStateBean.RowsDTO getRowsBean() {
        return rowsBean;
    }
}
