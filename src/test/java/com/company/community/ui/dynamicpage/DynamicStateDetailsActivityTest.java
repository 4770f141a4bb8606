/*
 * Robolectric tests for the post details screen, run against a test server whose store records
 * browses, comments, favourites, follows and shares. In each test, accounts log into that server,
 * publish a post and comments there, and then a separate viewer logs in and opens
 * DynamicStateDetailsActivity for the post's id. The tests check both what the screen shows and
 * what the store now holds. Both open overloads take one path: Home is started if needed, and the
 * screen counts as loaded once the author's name is filled in. The last two tests go from Home's
 * feeds to the details screen and back, checking which feed row gets redrawn.
 */
package com.company.community.ui.dynamicpage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicStateDetailsActivityTest extends PostTestBase {
    /**
     * Each test publishes its main post as this account.
     */
    private static final String AUTHOR = "13910300011";

    private static DynamicStateDetailsActivity open(Intent intent) {
        // Home is started only when HomeActivity.newIns is null, so a test that already opened
        // Home keeps that instance and its feeds.
        if (HomeActivity.newIns == null) start(HomeActivity.class);
        DynamicStateDetailsActivity details = start(DynamicStateDetailsActivity.class, intent);
        // The null check runs first so text is never read from a missing view; a non-empty name
        // shows the post's details have been displayed.
        waitFor(() -> details.findViewById(R.id.ds_tv_name) != null && !text(details, R.id.ds_tv_name).isEmpty());
        return details;
    }

    private static DynamicStateDetailsActivity open(String id) {
        // The intent carries only the post id, with no position extra, unlike one sent from a feed
        // row.
        return open(new Intent(RuntimeEnvironment.getApplication(), DynamicStateDetailsActivity.class).putExtra("id", id));
    }

    @Test
    public void showsThePostItsCommentsAndTheirCount() throws Exception {
        String author = serverLogin(AUTHOR), neighbour = serverLogin("13910300012");
        String id = publishPost(author, "P-details", "小区的桂花开了", "banner1.png", "banner2.png");
        // Both comments come from a second account, and the viewer is a third account, so neither
        // the author nor the commenter is looking.
        comment(neighbour, "2", id, "", "真香");
        comment(neighbour, "2", id, "", "在哪栋楼");
        loginAs("13910300013");
        DynamicStateDetailsActivity details = open(id);
        assertEquals("用户" + author, text(details, R.id.ds_tv_name));
        assertEquals("小区的桂花开了", text(details, R.id.tv_content));
        // Each published picture gets one row in the image list.
        assertEquals(2, count(details.findViewById(R.id.rcv_image)));
        // The title count and the comment rows are waited on together, because either may arrive
        // first.
        waitFor(() -> "评论（2）".equals(text(details, R.id.tv_pinglun)) && count(details.findViewById(R.id.comment_rv)) == 2);
        assertEquals(View.GONE, details.findViewById(R.id.rl_nodata).getVisibility());
        // Opening the post records a browse for its id on the server.
        assertTrue(has(server.store.browses, "targetId", id));
    }

    @Test
    public void aReplyToAReplyGoesUnderItAndTheCountFollows() throws Exception {
        String author = serverLogin(AUTHOR), neighbour = serverLogin("13910300018");
        String id = publishPost(author, "P-details", "楼下新开了面包店");
        comment(neighbour, "2", id, "", "几点开门");
        // newest returns the latest stored comment with this content, and its id becomes the
        // parent of the author's reply.
        String top = newest(server.store.comments, "几点开门").get("id").getAsString();
        // The reply is posted straight to the API with parentId set to the top comment, which
        // makes it a second-level comment.
        api(author, "POST", "/app/user/comment", json("content", "七点", "type", "2", "targetId", id, "targetUserId", neighbour, "parentId", top));
        String reply = newest(server.store.comments, "七点").get("id").getAsString();
        loginAs("13910300019");
        DynamicStateDetailsActivity details = open(id);
        RecyclerView comments = details.findViewById(R.id.comment_rv);
        // The title counts both levels, 2, while the list shows only the single top comment.
        waitFor(() -> "评论（2）".equals(text(details, R.id.tv_pinglun)) && count(comments) == 1);
        // Replies stay folded until tv_more is tapped.
        click(row(comments, 0).findViewById(R.id.tv_more));
        RecyclerView replies = (RecyclerView) row(comments, 0).findViewById(R.id.child_rv);
        waitFor(() -> count(replies) == 1);
        // Replying to a reply sets the input hint to name that reply's author.
        click(row(replies, 0).findViewById(R.id.tv_reply));
        EditText input = details.findViewById(R.id.edt_bottom);
        assertEquals("回复 @" + text(row(replies, 0), R.id.tv_user_name), input.getHint().toString());
        input.setText("谢谢");
        click(details.findViewById(R.id.tv_lxmj));
        // After sending, the count becomes 3 and the new reply joins the same nested list rather
        // than forming a new top row.
        waitFor(() -> "评论（3）".equals(text(details, R.id.tv_pinglun)) && count(replies) == 2);
        JsonObject sent = newest(server.store.comments, "谢谢");
        // parentId points to the reply being answered, while commentParentId keeps the top
        // comment, so the whole chain stays under one top comment.
        assertEquals(reply, sent.get("parentId").getAsString());
        assertEquals(top, sent.get("commentParentId").getAsString());
        // a reply row reused for a reply to the top comment shows no replied-to author
        RecyclerView.Adapter adapter = replies.getAdapter();
        // The holder is bound to position 1, the reply to a reply, and then rebound to position 0,
        // the direct reply; the replied-to row must be hidden again rather than left over from the
        // first bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(replies, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_userpname).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_userpname).getVisibility());
    }

    @Test
    public void closingTheKeyboardDropsTheReplySoTheCommentGoesToTheTop() throws Exception {
        String author = serverLogin(AUTHOR), neighbour = serverLogin("13910300012");
        String id = publishPost(author, "P-details", "收起键盘再评论");
        comment(neighbour, "2", id, "", "先来一条");
        loginAs("13910300024");
        DynamicStateDetailsActivity details = open(id);
        RecyclerView comments = details.findViewById(R.id.comment_rv);
        waitFor(() -> count(comments) == 1);
        // Tapping a top comment's body starts a reply to it.
        click(row(comments, 0).findViewById(R.id.rl_comment));
        EditText input = details.findViewById(R.id.edt_bottom);
        assertEquals("回复 @" + text(row(comments, 0), R.id.tv_user_name), input.getHint().toString());
        // a reply to the top comment is reloaded under it
        input.setText("同意");
        click(details.findViewById(R.id.tv_lxmj));
        RecyclerView replies = (RecyclerView) row(comments, 0).findViewById(R.id.child_rv);
        // The reply appears in that comment's nested list, carrying its text.
        waitFor(() -> count(replies) == 1 && "同意".equals(text(row(replies, 0), R.id.tv_message_content)));
        click(row(comments, 0).findViewById(R.id.rl_comment));
        // A reply is started again, and showing then hiding the keyboard resets the hint to the
        // default prompt.
        keyboard(details, true);
        keyboard(details, false);
        assertEquals("有爱评论，说点好听的", input.getHint().toString());
        input.setText("说正事");
        click(details.findViewById(R.id.tv_lxmj));
        waitFor(() -> count(comments) == 2);
        // parentId 0 marks a top-level comment, so the new comment becomes a second top row with
        // no nested replies.
        assertEquals("0", newest(server.store.comments, "说正事").get("parentId").getAsString());
        assertEquals(0, count(row(comments, 1).findViewById(R.id.child_rv)));
    }

    @Test
    public void theCommentsEmptyWhileARefreshLoads() throws Exception {
        String author = serverLogin(AUTHOR), neighbour = serverLogin("13910300012");
        String id = publishPost(author, "P-details", "刷新评论");
        comment(neighbour, "2", id, "", "第一条");
        comment(neighbour, "2", id, "", "第二条");
        loginAs("13910300025");
        DynamicStateDetailsActivity details = open(id);
        RecyclerView comments = details.findViewById(R.id.comment_rv);
        // The wait includes two laid-out child views, the figure the check during the refresh
        // compares against.
        waitFor(() -> count(comments) == 2 && comments.getChildCount() == 2);
        // the server answers once the list has been looked at
        synchronized (server.store) {
            pull(details.findViewById(R.id.message_refreshLayout), false);
            assertEquals(0, comments.getChildCount());
        }
        // Once the block is left, the two comments are laid out again.
        waitFor(() -> comments.getChildCount() == 2);
    }

    @Test
    public void collectingLeavesTheFollowStateAlone() throws Exception {
        String author = serverLogin(AUTHOR);
        String id = publishPost(author, "P-details", "收藏不是关注");
        String me = loginAs("13910300014");
        // Following before opening makes the button start as followed.
        follow(me, author);
        DynamicStateDetailsActivity details = open(id);
        assertEquals("已关注", text(details, R.id.tv_guanzhu));
        assertEquals(R.drawable.shoucang_us_black, image(details.findViewById(R.id.iv_shoucang)));
        // Collecting changes only the star icon and adds a favourite record; the follow label
        // stays as it was.
        click(details.findViewById(R.id.iv_shoucang));
        waitFor(() -> image(details.findViewById(R.id.iv_shoucang)) == R.drawable.shoucang_s);
        assertTrue(has(server.store.favorites, "userId", me, "targetId", id));
        assertEquals("已关注", text(details, R.id.tv_guanzhu));
        // Unfollowing removes the follow record, and the collect icon keeps its state.
        click(details.findViewById(R.id.tv_guanzhu));
        waitFor(() -> "+ 关注".equals(text(details, R.id.tv_guanzhu)));
        assertFalse(has(server.store.follows, "userId", me, "targetUserId", author));
        assertEquals(R.drawable.shoucang_s, image(details.findViewById(R.id.iv_shoucang)));
    }

    @Test
    public void sharesReportsAndOpensTheAuthor() throws Exception {
        String author = serverLogin(AUTHOR);
        String id = publishPost(author, "P-details", "分享举报作者", "banner1.png");
        loginAs("13910300015");
        DynamicStateDetailsActivity details = open(id);
        click(details.findViewById(R.id.iv_share));
        // The share menu is a popup window, and popupEntry reaches its entries.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // This entry records a share for the post.
        click(popupEntry(R.id.ll_weixin));
        waitFor(() -> has(server.store.shares, "targetId", id));
        // The report entry starts ReportActivity with the post's code, id and author, as stored
        // for the post.
        click(popupEntry(R.id.ll_jubao));
        Intent report = nextStarted(details);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(record(server.store.dynamics, id).get("dynamicCode").getAsString(), report.getStringExtra("targetCode"));
        assertEquals(id, report.getStringExtra("targetId"));
        assertEquals(author, report.getStringExtra("userId"));
        // Tapping the author's avatar opens the author's profile by user id.
        click(details.findViewById(R.id.ds_iv_header));
        Intent profile = nextStarted(details);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author, profile.getStringExtra("userId"));
    }

    @Test
    public void goingBackRedrawsTheFollowButtonOfThePostsRow() throws Exception {
        String author = serverLogin(AUTHOR), neighbour = serverLogin("13910300012");
        String id = publishPost(author, "P-redraw", "关注了再回来");
        // first in the hot feed, second in its community's feed
        for (int i = 0; i < 30; i++) comment(neighbour, "2", id, "", "热评" + i);
        publishPost(author, "P-redraw", "后来的动态");
        String me = loginAs("13910300026");
        // The viewer's community is set to the post's community, so the community feed shows it.
        setProfile(me, "communityCode", "P-redraw", "communityName", "重画小区");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        List<Class<? extends Fragment>> feeds = List.of(DynamicStateDefaultFragment.class, DynamicStateCommunityFragment.class);
        for (Class<? extends Fragment> type : feeds) {
            // Both feeds show the author as not followed at first.
            waitFor(() -> row(feed(home, type), "关注了再回来") != null);
            assertEquals("+ 关注", text(row(feed(home, type), "关注了再回来"), R.id.tv_guanzhu));
        }
        // followed from another screen meanwhile
        follow(me, author);
        for (Class<? extends Fragment> type : feeds) {
            click(row(feed(home, type), "关注了再回来").findViewById(R.id.rl_dynamicstate));
            // The details screen is opened from the intent that the row's tap fired, so it carries
            // that feed's extras.
            DynamicStateDetailsActivity details = open(nextStarted(home));
            assertEquals("已关注", text(details, R.id.tv_guanzhu));
            // A collect is made before closing, so there is a change for the screen to report
            // back.
            click(details.findViewById(R.id.iv_shoucang));
            awaitAnswers();
            details.finish();
            // Back in the feed, the row shows the author as followed, matching the details screen.
            assertEquals("已关注", text(row(feed(home, type), "关注了再回来"), R.id.tv_guanzhu));
        }
    }

    @Test
    public void goingBackUpdatesOnlyTheFeedRowOfThePost() throws Exception {
        // A post by another account gives the hot feed a row with a different author.
        publishPost(serverLogin("13910300017"), "P-other-author", "另一个作者");
        String author = serverLogin(AUTHOR);
        String id = publishPost(author, "P-back", "回到列表更新");
        String me = loginAs("13910300016");
        follow(me, author);
        setProfile(me, "communityCode", "P-back", "communityName", "回来小区");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.ll_dynamicstate));
        // The community feed holds only this post while the hot feed holds more, so the two feeds'
        // positions differ.
        waitFor(() -> count(feed(home, DynamicStateCommunityFragment.class)) == 1 && count(feed(home, DynamicStateDefaultFragment.class)) > 1);
        View row = row(feed(home, DynamicStateCommunityFragment.class), "回到列表更新");
        assertEquals("0", text(row, R.id.ds_tv_huifu));
        click(row.findViewById(R.id.rl_dynamicstate));
        // The row's intent is captured before opening, so its extras can be changed.
        Intent opened = nextStarted(home);
        // as a longer list (the hot feed, a search) would send it: a position past this feed's end, naming another author's post in the hot feed
        RecyclerView hot = feed(home, DynamicStateDefaultFragment.class);
        String authorName = text(row, R.id.ds_tv_name);
        // other walks the hot-feed rows from index 1 until a row shows a different author; if rows
        // 1 and 2 show this author, other ends at 3.
        int other = 1;
        while (authorName.equals(text(hot.getChildAt(other), R.id.ds_tv_name))) other++;
        // This comment is added after the feed loaded, so the count of 1 below must come from
        // going back.
        comment(serverLogin("13910300012"), "2", id, "", "评论数会更新");
        // position now points past the community feed's single row at index 0, naming a hot-feed
        // row by another author.
        DynamicStateDetailsActivity details = open(opened.putExtra("position", other));
        click(details.findViewById(R.id.iv_shoucang));
        waitFor(() -> image(details.findViewById(R.id.iv_shoucang)) == R.drawable.shoucang_s);
        details.finish();
        // The community row is found by content, not position, and its comment count becomes 1.
        waitFor(() -> "1".equals(text(row(feed(home, DynamicStateCommunityFragment.class), "回到列表更新"), R.id.ds_tv_huifu)));
        // The hot-feed row at that position, once rebound, still shows its author as not followed,
        // so going back did not write this post's state into it.
        hot.getAdapter().notifyItemChanged(other);
        assertEquals("+ 关注", text(feed(home, DynamicStateDefaultFragment.class).getChildAt(other), R.id.tv_guanzhu));
    }
}
