/*
 * Robolectric tests for the two post feeds on Home's dynamic tab: the hot feed, which a guest can
 * see, and the community feed, which shows a login prompt until someone logs in. Each test seeds
 * the server with accounts and posts, starts Home, switches to the tab and reads rows through
 * PostTestBase's feed and row helpers, which match rows by content text. The tests cover hot-feed
 * paging, refresh and a failed request, and the community feed's switch from the login prompt to
 * posts after a LoginEventBus event and after a pick event. They also cover liking and following
 * from rows and rebinding a reused row.
 */
package com.company.community.ui.dynamicpage;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.community.CallCommunityStateDynamicEventBus;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DynamicStateFragmentTest extends PostTestBase {
    private static final String AUTHOR = "13910300001";
    /**
     * The fragment type passed to feed and page chooses which tab's list is read.
     */
    private static final Class<DynamicStateDefaultFragment> HOT = DynamicStateDefaultFragment.class;
    private static final Class<DynamicStateCommunityFragment> COMMUNITY = DynamicStateCommunityFragment.class;

    @Test
    public void guestSeesTheHotFeedWithItsBannerPageByPageAndLogsInToLike() throws Exception {
        String author = serverLogin(AUTHOR);
        // Eleven posts is one more than a page of 10, so the first post shows only after loading
        // more.
        for (int i = 1; i <= 11; i++) {
            publishPost(author, "P-hot", "热门动态" + i, "banner1.png");
        }
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        waitFor(() -> count(feed(home, HOT)) == 10);
        Banner<?, ?> banner = page(home, HOT).findViewById(R.id.dsd_banner);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(View.VISIBLE, page(home, HOT).findViewById(R.id.cv_banner).getVisibility());
        assertEquals(2, banner.getRealCount());
        SmartRefreshLayout refresh = page(home, HOT).findViewById(R.id.dsd_refreshLayout);
        // offline takes this one endpoint down and returns a runnable that restores it, so loading
        // more while it is down shows the failure toast.
        Runnable online = offline("/app/sign/hot/dynamic");
        pull(refresh, true);
        assertToast("网络请求失败，请重试");
        online.run();
        // More pages load until the oldest post shows; each round waits for the count to grow and
        // then idles the main looper for two seconds before the next load.
        while (row(feed(home, HOT), "热门动态1") == null) {
            int shown = count(feed(home, HOT));
            refresh.autoLoadMore();
            waitFor(() -> count(feed(home, HOT)) > shown);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        RecyclerView list = feed(home, HOT);
        View newest = row(list, "热门动态11");
        // The newest post comes first, so post 11 sits above post 10.
        assertTrue(list.indexOfChild(newest) < list.indexOfChild(row(list, "热门动态10")));
        assertEquals("用户" + author, text(newest, R.id.ds_tv_name));
        // The school line ends with the community, after two spaces.
        assertTrue(text(newest, R.id.ds_tv_school).endsWith("  社区P-hot"));
        assertEquals("0", text(newest, R.id.ds_tv_dianzan));
        // A guest's like opens the login screen instead of liking.
        click(newest.findViewById(R.id.ll_dianzan));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Refreshing goes back to the first page of 10, so the oldest post drops out.
        pull(refresh, false);
        waitFor(() -> count(feed(home, HOT)) == 10);
        assertNull(row(feed(home, HOT), "热门动态1"));
    }

    @Test
    public void loggingInShowsTheCommunityFeedAndAPickedCommunityShowsItsOwn() throws Exception {
        String author = serverLogin(AUTHOR);
        publishPost(author, "P-mine", "本社区的动态", "banner1.png", "banner2.png");
        publishPost(author, "B0FFA00002", "别的社区的动态", "video:banner3.png");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        // Before login, the community page shows its login prompt.
        assertEquals(View.VISIBLE, page(home, COMMUNITY).findViewById(R.id.rl_login).getVisibility());
        setProfile(loginAs("13910300002"), "communityCode", "P-mine", "communityName", "阳光花园小区");
        // The login event makes the page load the feed of the community just set on the profile.
        EventBus.getDefault().post(new LoginEventBus());
        waitFor(() -> count(feed(home, COMMUNITY)) == 1);
        assertEquals(View.GONE, page(home, COMMUNITY).findViewById(R.id.rl_login).getVisibility());
        assertEquals(2, count(row(feed(home, COMMUNITY), "本社区的动态").findViewById(R.id.rcv_image)));
        Banner<?, ?> banner = page(home, COMMUNITY).findViewById(R.id.dsd_banner);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(1, banner.getRealCount());
        TabLayout tabs = home.findViewById(R.id.ty_ds);
        // The long community name is cut to its first four characters plus an ellipsis in the tab.
        assertEquals("阳光花园...", text(tabs.getTabAt(1).getCustomView(), R.id.tab_item_text));
        click(home.findViewById(R.id.iv_select_school));
        Intent pick = nextStarted(home);
        assertEquals(CommunitySearchActivity.class.getName(), pick.getComponent().getClassName());
        // The type extra tells the picker that the dynamic tab called it.
        assertEquals(BaseStatusData.CALL_COMMUNITY_SELECT_DYNAMICSTATE, pick.getIntExtra("type", -1));
        // The pick is delivered as an event carrying a PoiItem whose id is the other post's
        // community code, and the feed then loads that community.
        EventBus.getDefault().post(new CallCommunityStateDynamicEventBus(new PoiItem(new JSONObject("{id:'B0FFA00002',title:'翠苑二区',lat:30.285,lng:120.136}"), -1)));
        // Both the feed and the banner change to the new community.
        waitFor(() -> row(feed(home, COMMUNITY), "别的社区的动态") != null && banner.getRealCount() == 2);
        assertNull(row(feed(home, COMMUNITY), "本社区的动态"));
        assertEquals("翠苑二区", text(tabs.getTabAt(1).getCustomView(), R.id.tab_item_text));
        // A picture given with the video: prefix shows the video frame.
        assertEquals(View.VISIBLE, row(feed(home, COMMUNITY), "别的社区的动态").findViewById(R.id.rl_video).getVisibility());
    }

    @Test
    public void likesAndFollowsFromAFeedRow() throws Exception {
        String author = serverLogin("13910300003");
        String liked = publishPost(author, "P-like", "点个赞吧");
        publishPost(author, "P-like", "同一个作者");
        String me = loginAs("13910300004");
        setProfile(me, "communityCode", "P-like", "communityName", "点赞小区");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        // Both posts have the same author, so a follow must update both rows.
        waitFor(() -> count(feed(home, COMMUNITY)) == 2);
        assertEquals(View.GONE, page(home, COMMUNITY).findViewById(R.id.rl_login).getVisibility());
        View row = row(feed(home, COMMUNITY), "点个赞吧");
        click(row.findViewById(R.id.ll_dianzan));
        // Liking toggles: the count goes from 0 to 1 with the filled icon and a star record, and a
        // second tap returns it to 0 and removes the record.
        waitFor(() -> "1".equals(text(row, R.id.ds_tv_dianzan)));
        assertEquals(R.drawable.dianzan_s, image(row.findViewById(R.id.iv_dianzan)));
        assertTrue(has(server.store.stars, "userId", me, "targetId", liked));
        click(row.findViewById(R.id.ll_dianzan));
        waitFor(() -> "0".equals(text(row, R.id.ds_tv_dianzan)));
        assertFalse(has(server.store.stars, "targetId", liked));
        click(row.findViewById(R.id.tv_guanzhu));
        // Following from one row also updates the other row by the same author.
        waitFor(() -> "已关注".equals(text(row(feed(home, COMMUNITY), "同一个作者"), R.id.tv_guanzhu)));
        assertEquals("已关注", text(row(feed(home, COMMUNITY), "点个赞吧"), R.id.tv_guanzhu));
        assertTrue(has(server.store.follows, "userId", me, "targetUserId", author));
        click(row(feed(home, COMMUNITY), "点个赞吧").findViewById(R.id.tv_guanzhu));
        waitFor(() -> "+ 关注".equals(text(row(feed(home, COMMUNITY), "同一个作者"), R.id.tv_guanzhu)));
        assertFalse(has(server.store.follows, "userId", me, "targetUserId", author));
    }

    @Test
    public void aRowReusedForAPostWithoutPicturesShowsNoneOfTheOldOnes() throws Exception {
        String author = serverLogin("13910300005");
        publishPost(author, "P-reuse", "两张图", "banner1.png", "banner2.png");
        publishPost(author, "P-reuse", "一张图", "banner1.png");
        publishPost(author, "P-reuse", "没有图");
        setProfile(loginAs("13910300006"), "communityCode", "P-reuse", "communityName", "复用小区");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        waitFor(() -> count(feed(home, COMMUNITY)) == 3);
        RecyclerView list = feed(home, COMMUNITY);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (String pictures : new String[]{"两张图", "一张图"}) {
            // For each post with pictures, a new holder is bound to that post and then rebound to
            // the post without pictures; both picture views must end up hidden.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            // Adapter positions come from the laid-out rows, found by their content.
            adapter.bindViewHolder(holder, list.getChildAdapterPosition(row(list, pictures)));
            adapter.bindViewHolder(holder, list.getChildAdapterPosition(row(list, "没有图")));
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.rcv_image).getVisibility());
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.rl_single_pic).getVisibility());
        }
    }
}
