/*
 * Carries a list position and the MyVideoBean.RowsBean row of a removed video, both set together
 * by the constructor. Neither value is checked, so a negative position or a null row passes
 * through unchanged, and either can be replaced later through its setter.
 */
package com.company.community.bean.event.video;

import com.company.community.bean.MyVideoBean;

public class VideoRemoveEventBus {
    private int position;
    private MyVideoBean.RowsBean rowsBean;

    public VideoRemoveEventBus(int position, MyVideoBean.RowsBean rowsBean) {
        this.position = position;
        this.rowsBean = rowsBean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MyVideoBean.RowsBean getRowsBean() {
        return rowsBean;
    }

    public void setRowsBean(MyVideoBean.RowsBean rowsBean) {
        this.rowsBean = rowsBean;
    }
}
