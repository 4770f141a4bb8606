/*
 * Tests the screen for one post's messages, which has a comment tab and a like tab whose titles
 * include counts. Each test seeds posts, comments and likes through the server API, then opens the
 * screen with the post id and its author. The tests cover the counts, the row order, the fields of
 * a sent comment, following a liker, clearing during refresh, and replies being dropped when the
 * keyboard closes.
 */
package com.company.community.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.fragment.message.LikeFragment;
import com.company.community.ui.fragment.message.MessageFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeMessageActivityTest extends PeopleTestBase {
    private static HomeMessageActivity open(String targetId, String targetUserId) {
        return start(HomeMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeMessageActivity.class)
                .putExtra("targetId", targetId).putExtra("targetUserId", targetUserId));
    }

    private static String tab(HomeMessageActivity activity, int index) {
        return ((TabLayout) activity.findViewById(R.id.ty_message)).getTabAt(index).getText().toString();
    }

    /**
     * Likes a post as userId through the server. targetType "1" is the same type the comment
     * helper uses for posts.
     */
    private void star(String userId, String targetId) throws Exception {
        api(userId, "POST", "/app/user/star", json("targetId", targetId, "targetType", "1"));
    }

    @Test
    public void bothTabsShowTheirCountsAndACommentAndAFollowGoThrough() throws Exception {
        String mei = register("阿美", "1"), qiang = register("阿强", "0");
        String postId = publishPost(mei, "U-message", "阿美的新动态");
        comment(qiang, "1", postId, mei, "真好看");
        comment(qiang, "1", postId, mei, "在哪拍的");
        star(qiang, postId);
        String me = me("小明", "0");
        HomeMessageActivity activity = open(postId, mei);
        // Two comments and one like were seeded, so the titles must read 评论(2) and 点赞(1). Both
        // titles are waited for together.
        waitFor(() -> tab(activity, 0).equals("评论(2)") && tab(activity, 1).equals("点赞(1)"));
        View comments = page(activity, MessageFragment.class);
        // The later comment is in row 0, so comments are listed newest first.
        assertEquals("在哪拍的", text(row(comments.findViewById(R.id.rcv), 0), R.id.tv_message_content));

        ((EditText) comments.findViewById(R.id.edt_bottom)).setText("我也想去");
        click(comments.findViewById(R.id.tv_send));
        waitFor(() -> tab(activity, 0).equals("评论(3)"));
        List<JsonObject> all = records(server.store.comments.values());
        // The sent comment is taken as the last element that records returns, which relies on that
        // list keeping the order the comments were added.
        JsonObject sent = all.get(all.size() - 1);
        // parentId "0" marks a top-level comment rather than a reply. The other fields tie the
        // comment to the logged-in user, the post and the post's author.
        for (String[] field : new String[][]{{"content", "我也想去"}, {"userId", me}, {"targetId", postId}, {"targetUserId", mei}, {"parentId", "0"}}) {
            assertEquals(field[1], sent.get(field[0]).getAsString());
        }
        waitFor(() -> text(row(comments.findViewById(R.id.rcv), 0), R.id.tv_message_content).equals("我也想去"));

        View likes = page(activity, LikeFragment.class);
        View liker = row(likes.findViewById(R.id.rcv), 0);
        assertEquals("阿强", text(liker, R.id.tv_search_user_name));
        assertEquals("关注", text(liker, R.id.tv_user_guanzhu));
        click(liker.findViewById(R.id.tv_user_guanzhu));
        waitFor(() -> text(row(likes.findViewById(R.id.rcv), 0), R.id.tv_user_guanzhu).equals("已关注"));
        assertTrue(has(server.store.follows, "userId", me, "targetUserId", qiang));

        // The like is cancelled directly on the server, so the app learns of it only through the
        // pull-to-refresh below.
        api(qiang, "POST", "/app/user/star/cancel", json("targetId", postId, "targetType", "1"));
        pull(likes.findViewById(R.id.like_refreshLayout), false);
        awaitAnswers();
        assertEquals(0, ((RecyclerView) likes.findViewById(R.id.rcv)).getChildCount());
        assertEquals(View.VISIBLE, likes.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void theLikeCountIsTheServersTotalNotTheRowsLoaded() throws Exception {
        String mei = register("阿美", "1");
        String postId = publishPost(mei, "U-message", "阿美的热门动态");
        // Twenty-one new users each like the post once. The list is expected to show 20 rows while
        // the tab shows the server's total of 21.
        for (int i = 0; i < 21; i++) star(register("邻居" + i, "0"), postId);
        me("小明", "0");
        HomeMessageActivity activity = open(postId, mei);
        waitFor(() -> count(page(activity, LikeFragment.class).findViewById(R.id.rcv)) == 20);
        assertEquals("点赞(21)", tab(activity, 1));
    }

    @Test
    public void theListEmptiesWhileARefreshLoads() throws Exception {
        String mei = register("阿美", "1"), qiang = register("阿强", "0");
        String postId = publishPost(mei, "U-message", "阿美的刷新动态");
        comment(qiang, "1", postId, mei, "第一条");
        comment(qiang, "1", postId, mei, "第二条");
        me("小明", "0");
        View comments = page(open(postId, mei), MessageFragment.class);
        RecyclerView rcv = comments.findViewById(R.id.rcv);
        waitFor(() -> count(rcv) == 2 && rcv.getChildCount() == 2);
        // the server answers once the list has been looked at
        synchronized (server.store) {
            // The pull happens while the store is locked, so the check for zero children runs
            // before the reply arrives. Once the block ends, the wait sees both rows come back.
            pull(comments.findViewById(R.id.message_refreshLayout), false);
            assertEquals(0, rcv.getChildCount());
        }
        waitFor(() -> rcv.getChildCount() == 2);
    }

    @Test
    public void closingTheKeyboardDropsTheReplySoTheCommentGoesToTheTop() throws Exception {
        String mei = register("阿美", "1"), qiang = register("阿强", "0");
        String postId = publishPost(mei, "U-message", "阿美的键盘动态");
        comment(qiang, "1", postId, mei, "楼上的");
        me("小明", "0");
        HomeMessageActivity activity = open(postId, mei);
        View comments = page(activity, MessageFragment.class);
        RecyclerView rcv = comments.findViewById(R.id.rcv);
        waitFor(() -> count(rcv) == 1);
        click(row(rcv, 0).findViewById(R.id.rl_comment));
        EditText input = comments.findViewById(R.id.edt_bottom);
        // Tapping a comment row makes the input a reply to that comment's author, and the hint
        // names them.
        assertEquals("回复 @阿强", input.getHint().toString());
        keyboard(activity, true);
        keyboard(activity, false);
        // Opening and then closing the keyboard restores the default hint, which shows the pending
        // reply target was dropped.
        assertEquals("有爱评论，说点好听的", input.getHint().toString());
        input.setText("顶上来");
        click(comments.findViewById(R.id.tv_send));
        waitFor(() -> count(rcv) == 2);
        // parentId "0" proves the text went out as a new top-level comment. It appears in row 0,
        // and the older comment's child list stays empty.
        assertEquals("0", newest(server.store.comments, "顶上来").get("parentId").getAsString());
        assertEquals("顶上来", text(row(rcv, 0), R.id.tv_message_content));
        assertEquals(0, count(row(rcv, 1).findViewById(R.id.child_rv)));
    }
}
