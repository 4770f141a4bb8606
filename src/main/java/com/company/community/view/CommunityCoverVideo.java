/*
 * Extends the GSY standard player with a cover image that stays visible until the video surface is
 * ready, and with start and bottom controls that stay hidden unless the user brought them up. The
 * cover source (a URL loaded through Glide, or a resource id) is remembered so
 * startWindowFullscreen can load it again on the fullscreen copy, while cloneParams carries over
 * mShowFullAnimation. byStartedClick records a tap on the view or a seek-bar drag. While it is
 * false, the playing and buffering states hide the start button and the bottom container, and
 * changeUiToNormal clears it again.
 */
package com.company.community.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class CommunityCoverVideo extends StandardGSYVideoPlayer {

    ImageView mCoverImage;

    String mCoverOriginUrl;

    int mCoverOriginId = 0;

    int mDefaultRes;

    boolean isPlaying = true;

    /**
     * Set by onClickUiToggle and onStartTrackingTouch and cleared by changeUiToNormal; it decides
     * whether the controls stay visible in the playing states.
     */
    protected boolean byStartedClick;

    public CommunityCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CommunityCoverVideo(Context context) {
        super(context);
    }

    public CommunityCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The layout from getLayoutId must contain thumbImage, or mCoverImage is null and
        // loadCoverImage fails.
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        //增加封面
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == 7)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 改变封面的图片
     *
     * @param url 可以是具体path，url等
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        //具体使用什么框架，或则自己的（如果）
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(1000000)
                                .centerCrop()
                                .error(res)
                                .placeholder(res))
                .load(url)
                .into(mCoverImage);

    }

    /**
     * 改变封面的图片
     *
     * @param bitmapId R.mipmap.xxxx。。。
     */
    public void loadCoverImageBy(int bitmapId, int res) {
        // A non-zero id marks a resource cover; in startWindowFullscreen the URL takes precedence
        // when both are set.
        mCoverOriginId = bitmapId;
        mDefaultRes = res;
        mCoverImage.setImageResource(bitmapId);
    }

    @Override
    public void startPlayLogic(){
        super.startPlayLogic();
    }

    /**
     * 全屏时将对应处理参数逻辑赋给全屏播放器
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        CommunityCoverVideo sampleCoverVideo = (CommunityCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player is a new instance, so the cover has to be loaded onto it again
        // from the remembered source.
        if (mCoverOriginUrl != null) {
            sampleCoverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        } else if (mCoverOriginId != 0) {
            sampleCoverVideo.loadCoverImageBy(mCoverOriginId, mDefaultRes);
        }
        return sampleCoverVideo;
    }

    /**
     * 精简的小窗口
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        //下面这里替换成你自己的强制转化
        CommunityCoverVideo sampleCoverVideo = (CommunityCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // The small window copy shows no start button, and its reference is set to null.
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        CommunityCoverVideo sf = (CommunityCoverVideo) from;
        CommunityCoverVideo st = (CommunityCoverVideo) to;
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }

    /**
     * 退出全屏，主要用于返回键
     */
    @Override
    protected void clearFullscreenLayout() {
        // Leaves the fullscreen untouched while its enter animation is still running.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            // The delay returned by the orientation rotation, in milliseconds, postpones
            // backToNormal; it is forced to 0 when full animation is off.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }
        if (!mShowFullAnimation) {
            delay = 0;
        }
        ViewGroup vp = (ViewGroup) (CommonUtil.scanForActivity(getContext())).findViewById(android.R.id.content);
        View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            //结束后再释放
            CommunityCoverVideo gsyVideoPlayer = (CommunityCoverVideo) oldF;
            // The fullscreen copy is marked as not fullscreen now, and backToNormal releases it
            // later.
            gsyVideoPlayer.mIfCurrentIsFullscreen = false;
        }

        if (delay == 0) {
            backToNormal();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToNormal();
                }
            }, delay);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The cover hides once the surface reports an update, so it stays up until frames are
        // drawn.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request to hide the cover is ignored, so base-class UI changes cannot remove it;
        // only the surface callbacks here hide it.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // Other renderers hide the cover as soon as the surface exists, while the texture renderer
        // waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // On a locked fullscreen, a tap only reveals the lock button and does not toggle playback.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        // The flag is set before the click, so the playing and buffering UI changes it triggers
        // keep the controls visible.
        byStartedClick = true;
        mStartButton.performClick();

        // In fullscreen with state 7, each tap flips the bottom container between shown and
        // cleared.
        if (mIfCurrentIsFullscreen && !mSurfaceErrorPlay && mCurrentState == 7 && mBottomContainer != null) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Back in the normal state, the next playback starts with the controls hidden again.
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // While preparing, the controls are hidden whatever byStartedClick is.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }

    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Once prepared, only the thin bottom progress bar is shown.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the seek bar counts as user interaction, so the controls stay up during the
        // buffering that follows.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public int getLayoutId() {

        return R.layout.video_layout_cover;
    }

}
