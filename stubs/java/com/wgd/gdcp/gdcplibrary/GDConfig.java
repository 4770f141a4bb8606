// Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary): source and save path of one image to compress.
package com.wgd.gdcp.gdcplibrary;

public class GDConfig {
    private String mPath;
    private String savePath;
    private boolean changeWH = true;

    public GDConfig setmPath(String mPath) {
        this.mPath = mPath;
        return this;
    }

    public String getmPath() {
        return mPath;
    }

    public GDConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * true (the default) lets the compressor shrink the width and height; false keeps them and lowers only the
     * JPEG quality.
     */
    public GDConfig setChangeWH(boolean changeWH) {
        this.changeWH = changeWH;
        return this;
    }

    public boolean isChangeWH() {
        return changeWH;
    }
}
