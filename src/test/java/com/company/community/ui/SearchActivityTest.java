package com.company.community.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.company.community.R;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.ui.fragment.home.search.SearchChildFragment;
import com.company.community.ui.fragment.home.search.SearchDynamicStateFragment;
import com.company.community.ui.fragment.home.search.SearchProductFragment;
import com.company.community.ui.searchpage.ContentTestBase;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends ContentTestBase {

    private static View list(SearchActivity search, Class<? extends Fragment> type) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.rcv);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void search(SearchActivity search, int tab, String keyword) {
        ((TabLayout) search.findViewById(R.id.ty_search)).getTabAt(tab).select();
        ((EditText) search.findViewById(R.id.search_edt_search)).setText(keyword);
        click(search.findViewById(R.id.tv_search));
    }

    private String neighbour(String phone, String nickName) throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("nickName", nickName);
        String token = token(phone);
        api(token, "PUT", "/app/user/userInfo", profile);
        return token;
    }

    private boolean follows(String nickName) {
        synchronized (server.store) {
            return server.store.follows.toString().contains("\"targetUserId\":\"" + userId(nickName) + "\"");
        }
    }

    private String userId(String nickName) {
        synchronized (server.store) {
            for (Object user : server.store.users.values()) {
                if (user.toString().contains("\"nickName\":\"" + nickName + "\"")) return user.toString().replaceAll(".*\"userId\":\"(\\d+)\".*", "$1");
            }
            return null;
        }
    }

    @Test
    public void findsAUserAndFollowsAndUnfollowsThem() throws Exception {
        neighbour("13803300001", "J33邻居小王");
        loginAs("13803300002");
        SearchActivity search = start(SearchActivity.class);
        search(search, 0, "J33邻居");
        View users = list(search, SearchChildFragment.class);
        waitFor(() -> count(users) == 1);
        assertEquals("J33邻居小王", rowText(users, 0, R.id.tv_search_user_name));
        assertEquals("粉丝：0", rowText(users, 0, R.id.tv_search_user_fensi));
        click(row(users, 0, R.id.tv_user_guanzhu));
        waitFor(() -> "已关注".equals(rowText(users, 0, R.id.tv_user_guanzhu)));
        assertTrue(follows("J33邻居小王"));
        click(row(users, 0, R.id.tv_user_guanzhu));
        waitFor(() -> "关注".equals(rowText(users, 0, R.id.tv_user_guanzhu)));
        assertFalse(follows("J33邻居小王"));
        click(row(users, 0, R.id.rl_search_user));
        Intent details = nextStarted(search);
        assertEquals(userId("J33邻居小王"), details.getStringExtra("userId"));
    }

    @Test
    public void guestIsSentToLogInToFollow() throws Exception {
        neighbour("13803300003", "J33访客目标");
        SearchActivity search = start(SearchActivity.class);
        search(search, 0, "J33访客");
        View users = list(search, SearchChildFragment.class);
        waitFor(() -> count(users) == 1);
        click(row(users, 0, R.id.tv_user_guanzhu));
        assertEquals(LoginActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertFalse(follows("J33访客目标"));
    }

    @Test
    public void findsVideosAndPostsAndOpensThem() throws Exception {
        String author = neighbour("13803300004", "J33作者");
        video(author, "J33 小区航拍");
        String post = post(author, "C33", "J33 寻猫启事");
        SearchActivity search = start(SearchActivity.class);
        search(search, 1, "J33 小区");
        View videos = list(search, SearchProductFragment.class);
        waitFor(() -> count(videos) == 1);
        assertEquals("J33 小区航拍", rowText(videos, 0, R.id.tv_video_title));
        click(row(videos, 0, R.id.rl_video));
        Intent play = nextStarted(search);
        assertEquals(ProductPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/seed/v.mp4", play.getStringExtra("path"));
        search(search, 2, "J33 寻猫");
        View posts = list(search, SearchDynamicStateFragment.class);
        waitFor(() -> count(posts) == 1);
        assertEquals("J33 寻猫启事", rowText(posts, 0, R.id.tv_ds_title));
        click(row(posts, 0, R.id.rl_ds));
        Intent details = nextStarted(search);
        assertEquals(DynamicStateDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(post, details.getStringExtra("id"));
    }

    @Test
    public void aNewVideoSearchStartsAgainFromTheFirstPage() throws Exception {
        String author = token("13803300005");
        for (int i = 0; i < 21; i++) {
            video(author, "J33v 春游 " + i);
        }
        video(author, "J33v 秋游");
        SearchActivity search = start(SearchActivity.class);
        search(search, 1, "J33v 春游");
        View videos = list(search, SearchProductFragment.class);
        waitFor(() -> count(videos) == 20);
        loadMore((View) videos.getParent());
        waitFor(() -> count(videos) == 21);
        search(search, 1, "J33v 秋游");
        waitFor(() -> count(videos) == 1);
        assertEquals("J33v 秋游", rowText(videos, 0, R.id.tv_video_title));
    }
}
