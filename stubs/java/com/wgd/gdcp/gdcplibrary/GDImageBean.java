// Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary): one image of a batch.
package com.wgd.gdcp.gdcplibrary;

public class GDImageBean {
    private final GDConfig mGDConfig;

    public GDImageBean(GDConfig mGDConfig) {
        this.mGDConfig = mGDConfig;
    }

    public GDConfig getmGDConfig() {
        return mGDConfig;
    }
}
