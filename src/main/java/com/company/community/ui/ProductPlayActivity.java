/*
 * Shows a full-screen viewer that either pages through a list of images or plays one video, chosen
 * by the integer "type" extra of the starting intent. setView reads the extras, wires the close
 * button and then calls either useBanner or putPlayerValue. The player view is looked up in both
 * modes, and the lifecycle callbacks forward pause, resume and destroy to it. The two presenters
 * report back through success and error, and only error does any work.
 */
package com.company.community.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.BannerImageBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.adapter.PicShowImageAdapter;
import com.company.community.utils.ToastUtils;
import com.company.community.view.CommunityCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductPlayActivity extends BaseActivity implements IProductView, IOtherView {
    /// 0 图片的轮播，1 视频地址的播放
    int type = 0;
    /**
     * Video location read from the "path" extra when type is not 0; putPlayerValue hands it to the
     * player.
     */
    String path = "";
    /**
     * Source that Glide loads into the cover thumbnail shown on the player before playback.
     */
    String coverPath = "";
    public CommunityCoverVideo playerView;
    private PopupWindow popupWindowShow;
    private int selectPosition;

    View back_bg;
    Banner pic_banner;

    /**
     * Images for the banner, filled once in setView from the "data" extra; PicShowImageAdapter
     * receives this same list.
     */
    List<BannerImageBean> bannerDatas = new ArrayList<>();
    /**
     * Index of the image to show first, from the "currentPosition" extra; for example 2 makes
     * useBanner start the banner at 3.
     */
    int currentPosition = 0;
    public RelativeLayout rl_short_video;
    RelativeLayout rl_back;

    ProductPresenter productPresenter = new ProductPresenter(this);
    OtherPresenter otherPresenter = new OtherPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onEventBus(Object eventBus) {

    }

    @Override
    protected void setView() {
        hideBar();
        // Any value other than 0, for example 1, takes the video branch; a missing extra counts as
        // 0.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            // The caller must put a serializable List of BannerImageBean under "data" for the
            // banner to have anything to show.
            List<BannerImageBean> datas = (List<BannerImageBean>) getIntent().getSerializableExtra("data");
            currentPosition = getIntent().getIntExtra("currentPosition", 0);
            bannerDatas.addAll(datas);
        } else {
            /// 说明是直接播放视频地址
            path = getIntent().getStringExtra("path");
        }

        back_bg = findViewById(R.id.back_bg);
        // Draws the back_bg view at 70 percent opacity.
        back_bg.setAlpha(0.7f);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /// 短视频播放
        rl_short_video = findViewById(R.id.rl_short_video);

        /// 图片的轮播
        pic_banner = findViewById(R.id.pic_banner);


        playerView =  findViewById(R.id.playerView2);

        // The player's own back button is hidden in both modes; rl_back closes the screen instead.
        playerView.getBackButton().setVisibility(View.GONE);
        /// 这里需要做区分是banner 还是 视频播放
        if (type == 0) {
            /// 图片的轮播
            pic_banner.setVisibility(View.VISIBLE);
            useBanner();
        } else {
            /// 视频地址的播放
            putPlayerValue();
        }
    }


    public void putPlayerValue() {

        // Plays from path; the title text is passed in but hidden further down.
        playerView.setUpLazy(path, true, null, null, "这是title");

        //增加封面
        ImageView imageView = new ImageView(this);
        Glide.with(this).load(coverPath).into(imageView);
        playerView.setThumbImageView(imageView);


        //隐藏title
        playerView.getTitleTextView().setVisibility(View.GONE);

        //隐藏返回按键
        playerView.getBackButton().setVisibility(View.GONE);

        //隐藏全屏按键
        playerView.getFullscreenButton().setVisibility(View.GONE);


        // 不显示wifi提示
        playerView.setNeedShowWifiTip(false);


        // 设置 底部提示进度条 的颜色选择器
        playerView.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.bar_video_color));
        // 设置 底部显示进度条 的Drawable
        playerView.setBottomShowProgressBarDrawable(getResources().getDrawable(R.drawable.bar_video_color),
                getResources().getDrawable(R.drawable.progress_video_bar_background));
        //设置tag
        playerView.setPlayTag("TAG");
        // The video starts again after it ends, for as long as the screen stays open.
        playerView.setLooping(true);

        //开始自动播放
        playerView.startPlayLogic();
    }

    private void useBanner() {

        // The lifecycle observer ties banner autoplay to this activity; pages turn every 5000 ms,
        // starting at the image the caller tapped (the banner counts its start from 1 and reads it
        // in setAdapter).
        pic_banner.addBannerLifecycleObserver(ProductPlayActivity.this).setStartPosition(currentPosition + 1)
                .setAdapter(new PicShowImageAdapter(this, bannerDatas))
                .setIndicator(new CircleIndicator(this))
                .setLoopTime(5000);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded to the player so playback pauses while the screen is in the background;
        // onResume below resumes it.
        playerView.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onVideoResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases this player's media player first, then every video GSYVideoManager still holds.
        playerView.getGSYVideoManager().releaseMediaPlayer();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void success(String tag, BaseData data) {

    }

    @Override
    public void error(String tag, String message) {
        // Hides the loading indicator, then shows the message as a toast only when it is
        // non-empty.
        closeLoading();
        if (!TextUtils.isEmpty(message))
            ToastUtils.showShortToast(message);
    }
}
