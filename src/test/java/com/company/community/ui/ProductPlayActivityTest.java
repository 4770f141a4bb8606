/*
 * One user posts three pictures and a video in a community, and another user of that community
 * opens the feed. Tapping the third picture must open a gallery of three starting on it. Tapping
 * the video must pass its path to the player, which starts playing with the banner hidden.
 */
package com.company.community.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.dynamicpage.DynamicStateCommunityFragment;
import com.company.community.ui.dynamicpage.PostTestBase;
import com.youth.banner.Banner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProductPlayActivityTest extends PostTestBase {
    private static final Class<DynamicStateCommunityFragment> FEED = DynamicStateCommunityFragment.class;

    @Test
    public void showsAPostsPicturesFromTheOneTappedAndPlaysItsVideo() throws Exception {
        String author = serverLogin("13910300041");
        publishPost(author, "P-play", "三张图片", "banner1.png", "banner2.png", "banner3.png");
        publishPost(author, "P-play", "一段视频", "video:banner1.png");
        // The viewer's communityCode matches the posts', so both posts appear in their feed.
        setProfile(loginAs("13910300042"), "communityCode", "P-play", "communityName", "播放小区");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        waitFor(() -> count(feed(home, FEED)) == 2);

        RecyclerView pictures = row(feed(home, FEED), "三张图片").findViewById(R.id.rcv_image);
        click(pictures.getChildAt(2).findViewById(R.id.iv_show));
        ProductPlayActivity gallery = start(ProductPlayActivity.class, nextStarted(home));
        Banner<?, ?> banner = gallery.findViewById(R.id.pic_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, banner.getRealCount());
        // The picture at index 2 was tapped, so the banner opens at real position 2 out of 3.
        assertEquals(2, banner.getAdapter().getRealPosition(banner.getCurrentItem()));

        click(row(feed(home, FEED), "一段视频").findViewById(R.id.rl_video));
        Intent video = nextStarted(home);
        assertEquals(server.baseUrl() + "/seed/banner1.png", video.getStringExtra("path"));
        ProductPlayActivity player = start(ProductPlayActivity.class, video);
        // The pause icon on the start button shows that playback has begun.
        waitFor(() -> image(player.findViewById(R.id.start)) == android.R.drawable.ic_media_pause);
        assertEquals(View.GONE, player.findViewById(R.id.pic_banner).getVisibility());
    }
}
