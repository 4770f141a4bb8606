/*
 * Robolectric tests drive the goods search opened from Home and the post search opened from the
 * Dynamic tab against the stub server. The listings and posts are seeded by server calls and
 * searched through the keyword box. The tests check matching, newest-first order, paging in tens
 * with a load-more pull, and the community filter for a user. They also cover two failure cases, a
 * search with no stored position and an expired session.
 */
package com.company.community.ui.searchpage;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchHomeActivityTest extends AppTest {

    /**
     * Both search screens use the same box and button ids, so one helper serves both.
     */
    private static void search(android.app.Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edt_search)).setText(keyword);
        click(activity.findViewById(R.id.tv_search));
    }

    @Test
    public void guestSearchesGoodsFromHome() throws Exception {
        String seller = serverLogin("13803100001");
        publishGoods(seller, 1, "C31-a", "J31台灯九成新");
        publishGoods(seller, 2, "C31-b", "J31台灯好物");
        publishGoods(seller, 1, "C31-a", "J31书架");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_search));
        SearchHomeActivity search = start(SearchHomeActivity.class, nextStarted(home));
        search(search, "J31台灯");
        // Two of the three listings contain the keyword; the later published one comes first.
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 2);
        assertEquals("J31台灯好物", text(row(search.findViewById(R.id.rcv), 0), R.id.tv_title));
        assertEquals("J31台灯九成新", text(row(search.findViewById(R.id.rcv), 1), R.id.tv_title));
        ((EditText) search.findViewById(R.id.search_edt_search)).setText("");
        waitFor(() -> count(search.findViewById(R.id.rcv)) > 2);
    }

    @Test
    public void userSearchesInTheProfileCommunityPageByPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String seller = serverLogin("13803100002");
        publishGoods(seller, 1, "C31-other", "J31p灯 其他社区");
        for (int i = 0; i < 11; i++) {
            publishGoods(seller, 3, "C31-mine", "J31p灯 " + i);
        }
        loginAs("13803100003");
        // The community and position are set in preferences after login, so the search uses them
        // rather than any other stored values.
        SPUtil.setString(context, "communityCode", "C31-mine");
        SPUtil.setString(context, "lat", "30.279");
        SPUtil.setString(context, "long", "120.129");
        SearchHomeActivity search = start(SearchHomeActivity.class);
        search(search, "J31p灯");
        // Eleven listings match in the user's community and one elsewhere. The first page shows
        // 10, and loading more adds the last one, never the other community's listing.
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 10);
        pull(search.findViewById(R.id.search_child_refreshLayout), true);
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 11);
        // Newest first means the first one published, "J31p灯 0", ends last at row 10.
        assertEquals("J31p灯 0", text(row(search.findViewById(R.id.rcv), 10), R.id.tv_title));
        search(search, "J31p灯 1");
        // "J31p灯 1" matches both "J31p灯 1" and "J31p灯 10", and the newer "10" is listed first.
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 2);
        assertEquals("J31p灯 10", text(row(search.findViewById(R.id.rcv), 0), R.id.tv_title));
    }

    @Test
    public void withoutAStoredPositionTheSearchDoesNotSpinForever() {
        Context context = RuntimeEnvironment.getApplication();
        // Empty coordinates must not leave the loading dialog spinning after the search.
        SPUtil.setString(context, "lat", "");
        SPUtil.setString(context, "long", "");
        SearchHomeActivity search = start(SearchHomeActivity.class);
        search(search, "台灯");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void expiredSessionIsToldAndTheListStaysEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.setString(context, "token", "expired");
        SPUtil.setString(context, "lat", "30.279");
        SPUtil.setString(context, "long", "120.129");
        // The app is marked logged in with an expired token, so the search reaches the server and
        // is turned away.
        BaseApplication.newIns.isLogin = true;
        SearchHomeActivity search = start(SearchHomeActivity.class);
        search(search, "台灯");
        assertToast("登录状态已过期，请重新登录");
        assertEquals(0, count(search.findViewById(R.id.rcv)));
    }

    @Test
    public void guestSearchesHotPostsFromTheDynamicTab() throws Exception {
        String author = serverLogin("13803200001");
        publishPost(author, "C32-a", "J32 跳蚤市场周末");
        publishPost(author, "C32-b", "J32 跳蚤市场摊位");
        publishPost(author, "C32-a", "J32 停车位出租");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        click(home.findViewById(R.id.ll_search));
        Intent intent = nextStarted(home);
        // From the first Dynamic tab the search starts with type 0.
        assertEquals(0, intent.getIntExtra("type", -1));
        SearchDynamicStateActivity search = start(SearchDynamicStateActivity.class, intent);
        search(search, "J32 跳蚤市场");
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 2);
        // Two posts match, and the newer one is listed first.
        assertEquals("J32 跳蚤市场摊位", text(row(search.findViewById(R.id.rcv), 0), R.id.tv_content));

        for (int i = 0; i < 11; i++) {
            publishPost(author, "C32-a", "J32页 " + i);
        }
        search(search, "J32页");
        // Paging works as for goods: ten, then eleven after loading more, and "J32页 1" matches
        // both "1" and "10".
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 10);
        pull(search.findViewById(R.id.search_child_refreshLayout), true);
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 11);
        search(search, "J32页 1");
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 2);
    }

    @Test
    public void userSearchesThePostsOfTheCommunityTab() throws Exception {
        String author = serverLogin("13803200002");
        publishPost(author, "C32-mine", "J32c 团购水果");
        publishPost(author, "C32-other", "J32c 团购蔬菜");
        setProfile(loginAs("13803200003"), "communityCode", "C32-mine");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        TabLayout tabs = home.findViewById(R.id.ty_ds);
        // Home must first store the profile's community; selecting tab 1 before that would search
        // with the old code.
        waitFor(() -> "C32-mine".equals(SPUtil.getString(home, "communityCode", "")));
        tabs.getTabAt(1).select();
        click(home.findViewById(R.id.ll_search));
        Intent intent = nextStarted(home);
        // The second tab passes type 1, which limits the search to the stored community, so only
        // the post from that community is found.
        assertEquals(1, intent.getIntExtra("type", -1));
        SearchDynamicStateActivity search = start(SearchDynamicStateActivity.class, intent);
        search(search, "J32c 团购");
        waitFor(() -> count(search.findViewById(R.id.rcv)) == 1);
        assertEquals("J32c 团购水果", text(row(search.findViewById(R.id.rcv), 0), R.id.tv_content));
        assertTrue(search.findViewById(R.id.rl_nodata).getVisibility() != android.view.View.VISIBLE);
    }
}
