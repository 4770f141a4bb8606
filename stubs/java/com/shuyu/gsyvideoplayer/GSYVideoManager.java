// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): keeps the player that was started last.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager manager = new GSYVideoManager();
    private GSYBaseVideoPlayer player;

    public static GSYVideoManager instance() {
        return manager;
    }

    public void setPlayer(GSYBaseVideoPlayer player) {
        this.player = player;
    }

    /**
     * Puts the current player back to its normal (stopped) state.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            player.releaseVideo();
            player = null;
        }
    }

    public static void releaseAllVideos() {
        manager.releaseMediaPlayer();
    }
}
