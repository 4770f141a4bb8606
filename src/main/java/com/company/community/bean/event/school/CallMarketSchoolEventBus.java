/*
 * Message object holding one SchoolBean.RowsBean row. It is set by the constructor and can be read
 * or replaced through the accessors; no value is checked, so null is kept as given.
 */
package com.company.community.bean.event.school;

import com.company.community.bean.SchoolBean;

public class CallMarketSchoolEventBus {
    private SchoolBean.RowsBean rowsBean;

    public CallMarketSchoolEventBus(SchoolBean.RowsBean rowsBean) {
        this.rowsBean = rowsBean;
    }

    public SchoolBean.RowsBean getRowsBean() {
        return rowsBean;
    }

    public void setRowsBean(SchoolBean.RowsBean rowsBean) {
        this.rowsBean = rowsBean;
    }
}
