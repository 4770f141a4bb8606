// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils): the stand-in player never turns the screen.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {

    /**
     * Returns the delay in ms before the player may go back to normal.
     */
    public int backToProtVideo() {
        return 0;
    }

    public void setEnable(boolean enable) {
    }

    public void releaseListener() {
    }
}
