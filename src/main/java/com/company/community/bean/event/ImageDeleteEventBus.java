package com.company.community.bean.event;

import com.company.community.bean.ImageBean;

/**
 * Event carrying the picked image the user removed.
 */
public class ImageDeleteEventBus {
    private ImageBean imageBean;

    public ImageDeleteEventBus(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public ImageBean getImageBean() {
        return imageBean;
    }
}
