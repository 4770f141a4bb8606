// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils): the render type, always the texture view (0).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;

    public static int getRenderType() {
        return TEXTURE;
    }
}
