/*
 * Tests the My tab of HomeActivity for a logged-out and a logged-in user. myTab clicks the tab and
 * returns the MyFragment's view. assertOpens clicks a view and checks which screen was started
 * next and its "type" extra. Logged in, the header shows the profile, the follower and following
 * counts and the post count, and a short list of recent posts. Logged out, every entry the first
 * test clicks except settings starts LoginActivity.
 */
package com.company.community.ui.mypage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.ui.AttentionActivity;
import com.company.community.ui.FansActivity;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.PeopleTestBase;
import com.company.community.ui.ProductMoreActivity;
import com.company.community.ui.SettingActivity;
import com.company.community.ui.collectpage.CollectActivity;
import com.company.community.ui.publicpage.MyPublicActivity;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MyFragmentTest extends PeopleTestBase {
    /**
     * myTab can be called again to come back to the tab after switching away.
     */
    private static View myTab(HomeActivity home) {
        click(home.findViewById(R.id.rl_my));
        return page(home, MyFragment.class);
    }

    /**
     * getIntExtra returns -1 when no "type" extra was put, so passing -1 checks for an intent with
     * no type extra.
     */
    private static void assertOpens(HomeActivity home, View my, int id, Class<?> screen, int type) {
        click(my.findViewById(id));
        Intent started = nextStarted(home);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getIntExtra("type", -1));
    }

    @Test
    public void loggedOutItOffersLogin() {
        HomeActivity home = start(HomeActivity.class);
        View my = myTab(home);
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_unlogin).getVisibility());
        // While logged out, each of these seven entries must start LoginActivity. Settings
        // (iv_more) is the one entry that opens anyway.
        for (int id : new int[]{R.id.tv_unlogin, R.id.iv_my_header, R.id.ll_guanzhu, R.id.ll_fans, R.id.ll_shoucang, R.id.ll_haowu, R.id.tv_more}) {
            assertOpens(home, my, id, LoginActivity.class, -1);
        }
        assertOpens(home, my, R.id.iv_more, SettingActivity.class, -1);
    }

    @Test
    public void loggedInItShowsTheProfileCountsAndRecentPostsAndOpensTheRest() throws Exception {
        // One fan follows this user, and the user publishes seven posts. The counts should read
        // fans 1 and following 0, and the label should read "我的动态 7". The list below shows only 6
        // rows, newest first.
        String fan = register("阿强", "0");
        String me = me("小红", "1");
        follow(fan, me);
        for (int i = 1; i <= 7; i++) publishPost(me, "U-my", "小红的动态" + i);
        HomeActivity home = start(HomeActivity.class);
        View my = myTab(home);
        waitFor(() -> text(my, R.id.tv_zuopin).equals("我的动态 7") && text(my, R.id.tv_my_name).equals("小红"));
        assertEquals(View.GONE, my.findViewById(R.id.tv_unlogin).getVisibility());
        assertEquals("小红的小区", text(my, R.id.tv_school));
        assertEquals("我是小红", text(my, R.id.tv_content));
        assertEquals("1", text(my, R.id.tv_fensi_v));
        assertEquals("0", text(my, R.id.tv_guanzhu_v));
        // Sex "1" shows the girl drawable.
        assertEquals(R.drawable.girl, image(my.findViewById(R.id.iv_sex)));
        RecyclerView posts = my.findViewById(R.id.rcv);
        assertEquals(6, count(posts));
        assertEquals("小红的动态7", text(row(posts, 0), R.id.tv_title));

        assertOpens(home, my, R.id.iv_my_more, SettingActivity.class, -1);
        assertOpens(home, my, R.id.rl_name, UserInfoActivity.class, -1);
        assertOpens(home, my, R.id.ll_guanzhu, AttentionActivity.class, -1);
        assertOpens(home, my, R.id.ll_fans, FansActivity.class, -1);
        assertOpens(home, my, R.id.ll_shoucang, CollectActivity.class, -1);
        assertOpens(home, my, R.id.tv_more, ProductMoreActivity.class, -1);
        // The four listing entries open MyPublicActivity with their index as the type, from 0 for
        // ll_ershou to 3 for ll_haowu.
        int[] listings = {R.id.ll_ershou, R.id.ll_fuwu, R.id.ll_chuzu, R.id.ll_haowu};
        for (int type = 0; type < listings.length; type++) {
            assertOpens(home, my, listings[type], MyPublicActivity.class, type);
        }
    }

    @Test
    public void theHeaderFirstShowsTheStoredProfileWithItsSex() {
        // Logged in, but the server does not know the session: only the stored profile is shown.
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.newIns.isLogin = true;
        SPUtil.setString(context, "nickName", "小红");
        SPUtil.setString(context, "sex", "1");
        View my = myTab(start(HomeActivity.class));
        assertEquals("小红", text(my, R.id.tv_my_name));
        assertEquals(R.drawable.girl, image(my.findViewById(R.id.iv_sex)));
    }

    @Test
    public void aNewPostWithoutAPictureShowsNoneOfAnOldOne() throws Exception {
        // The first post has a picture, and the row waits until its image is no longer the
        // cache_image placeholder. The next post has no picture and is published after the tab has
        // loaded.
        String me = me("小红", "1");
        publishPost(me, "U-my", "有图的动态", "banner1.png");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView posts = myTab(home).findViewById(R.id.rcv);
        waitFor(() -> count(posts) == 1 && image(row(posts, 0).findViewById(R.id.iv_pg)) != R.drawable.cache_image);
        publishPost(me, "U-my", "没图的动态");
        // Leaving the tab and coming back brings the new post in as row 0. Its row must show the
        // cache_image placeholder, not the picture left over from the older post.
        click(home.findViewById(R.id.ll_dynamicstate));
        myTab(home);
        waitFor(() -> count(posts) == 2);
        awaitAnswers();
        assertEquals("没图的动态", text(row(posts, 0), R.id.tv_title));
        assertEquals(R.drawable.cache_image, image(row(posts, 0).findViewById(R.id.iv_pg)));
    }
}
