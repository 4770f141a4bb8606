/*
 * Exercises the search screen's three tabs. search() picks a tab, types a keyword and taps search,
 * and list() finds the RecyclerView inside that tab's fragment. Tab 0 finds users: its follow
 * button adds or removes a record in the server's follows store for a logged-in user and sends a
 * guest to login. Tab 1 finds videos, which open the player with their path, and tab 2 finds
 * posts, which open their details by id. The last test checks that a new video search resets
 * paging.
 */
package com.company.community.ui;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.ui.fragment.home.search.SearchChildFragment;
import com.company.community.ui.fragment.home.search.SearchDynamicStateFragment;
import com.company.community.ui.fragment.home.search.SearchProductFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends PeopleTestBase {

    /**
     * Returns the rcv list inside the view that page() finds for the fragment of the given class.
     */
    private static RecyclerView list(SearchActivity search, Class<? extends Fragment> type) {
        return page(search, type).findViewById(R.id.rcv);
    }

    /**
     * The tab is selected before typing and clicking, so the query goes to that tab's fragment: 0
     * users, 1 videos, 2 posts, as the tests below use them.
     */
    private static void search(SearchActivity search, int tab, String keyword) {
        ((TabLayout) search.findViewById(R.id.ty_search)).getTabAt(tab).select();
        ((EditText) search.findViewById(R.id.search_edt_search)).setText(keyword);
        click(search.findViewById(R.id.tv_search));
    }

    /**
     * Publishes through the API with path and shortPath pointing at seed files on the test server;
     * the path is what the player intent later carries.
     */
    private void publishVideo(String userId, String content) throws Exception {
        api(userId, "POST", "/app/video", json("content", content, "path", server.baseUrl() + "/seed/v.mp4", "shortPath", server.baseUrl() + "/seed/banner2.png"));
    }

    @Test
    public void findsAUserAndFollowsAndUnfollowsThem() throws Exception {
        String neighbour = register("J33邻居小王", "0");
        loginAs("13803300002");
        SearchActivity search = start(SearchActivity.class);
        search(search, 0, "J33邻居");
        RecyclerView users = list(search, SearchChildFragment.class);
        // Polls until the search has filled exactly one row.
        waitFor(() -> count(users) == 1);
        assertEquals("J33邻居小王", text(row(users, 0), R.id.tv_search_user_name));
        assertEquals("粉丝：0", text(row(users, 0), R.id.tv_search_user_fensi));
        click(row(users, 0).findViewById(R.id.tv_user_guanzhu));
        waitFor(() -> "已关注".equals(text(row(users, 0), R.id.tv_user_guanzhu)));
        assertTrue(has(server.store.follows, "targetUserId", neighbour));
        // The second tap undoes the first: the label returns to "关注" and the follows store no
        // longer holds a record for the neighbour.
        click(row(users, 0).findViewById(R.id.tv_user_guanzhu));
        waitFor(() -> "关注".equals(text(row(users, 0), R.id.tv_user_guanzhu)));
        assertFalse(has(server.store.follows, "targetUserId", neighbour));
        // Tapping the row itself, not its button, starts a details screen that carries the user's
        // id.
        click(row(users, 0).findViewById(R.id.rl_search_user));
        Intent details = nextStarted(search);
        assertEquals(neighbour, details.getStringExtra("userId"));
    }

    @Test
    public void guestIsSentToLogInToFollow() throws Exception {
        String neighbour = register("J33访客目标", "0");
        SearchActivity search = start(SearchActivity.class);
        search(search, 0, "J33访客");
        RecyclerView users = list(search, SearchChildFragment.class);
        waitFor(() -> count(users) == 1);
        click(row(users, 0).findViewById(R.id.tv_user_guanzhu));
        // With no login, tapping follow starts LoginActivity and writes no follow record.
        assertEquals(LoginActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertFalse(has(server.store.follows, "targetUserId", neighbour));
    }

    @Test
    public void findsVideosAndPostsAndOpensThem() throws Exception {
        String author = register("J33作者", "0");
        publishVideo(author, "J33 小区航拍");
        String post = publishPost(author, "C33", "J33 寻猫启事");
        SearchActivity search = start(SearchActivity.class);
        search(search, 1, "J33 小区");
        RecyclerView videos = list(search, SearchProductFragment.class);
        waitFor(() -> count(videos) == 1);
        assertEquals("J33 小区航拍", text(row(videos, 0), R.id.tv_video_title));
        click(row(videos, 0).findViewById(R.id.rl_video));
        Intent play = nextStarted(search);
        assertEquals(ProductPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/seed/v.mp4", play.getStringExtra("path"));
        // The same activity is reused for a second query on tab 2, which shows the post list
        // separately from the earlier video results.
        search(search, 2, "J33 寻猫");
        RecyclerView posts = list(search, SearchDynamicStateFragment.class);
        waitFor(() -> count(posts) == 1);
        assertEquals("J33 寻猫启事", text(row(posts, 0), R.id.tv_ds_title));
        click(row(posts, 0).findViewById(R.id.rl_ds));
        Intent details = nextStarted(search);
        assertEquals(DynamicStateDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(post, details.getStringExtra("id"));
    }

    @Test
    public void aNewVideoSearchStartsAgainFromTheFirstPage() throws Exception {
        // 21 videos match "春游" and one matches "秋游". The first page shows 20, a load-more brings
        // 21, and the new search must show only the single "秋游" hit instead of continuing from the
        // later page.
        String author = serverLogin("13803300005");
        for (int i = 0; i < 21; i++) {
            publishVideo(author, "J33v 春游 " + i);
        }
        publishVideo(author, "J33v 秋游");
        SearchActivity search = start(SearchActivity.class);
        search(search, 1, "J33v 春游");
        RecyclerView videos = list(search, SearchProductFragment.class);
        waitFor(() -> count(videos) == 20);
        // The pull is made on the SmartRefreshLayout that wraps the list; true loads the next
        // page, here raising the count from 20 to 21.
        pull((SmartRefreshLayout) videos.getParent(), true);
        waitFor(() -> count(videos) == 21);
        search(search, 1, "J33v 秋游");
        waitFor(() -> count(videos) == 1);
        assertEquals("J33v 秋游", text(row(videos, 0), R.id.tv_video_title));
    }
}
