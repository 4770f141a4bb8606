/*
 * Drives the list of accounts the user follows. Users and follows are set up through the server,
 * then the screen is opened and checked for its rows, unfollowing, opening a profile and the empty
 * view, all against the server's follow records. The second test expires the session before an
 * unfollow and checks that the row and the server record both survive while a toast gives the
 * reason.
 */
package com.company.community.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.userpage.UserDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AttentionActivityTest extends PeopleTestBase {
    @Test
    public void myFollowsAreListedAndUnfollowRemovesTheRow() throws Exception {
        String qiang = register("阿强", "0"), mei = register("阿美", "1");
        String me = me("小明", "0");
        follow(me, qiang);
        follow(me, mei);
        AttentionActivity activity = start(AttentionActivity.class);
        RecyclerView rows = activity.findViewById(R.id.rcv);
        // The follow to mei was made after the follow to qiang, and the next assertion expects mei
        // in row 0. So the list runs from the newest follow first.
        waitFor(() -> count(rows) == 2);
        assertEquals("阿美", text(row(activity.findViewById(R.id.rcv), 0), R.id.tv_attention_user_name));
        click(row(rows, 0).findViewById(R.id.tv_attention_quxiaoguanzhu));
        waitFor(() -> count(rows) == 1);
        assertFalse(has(server.store.follows, "userId", me, "targetUserId", mei));
        assertTrue(has(server.store.follows, "userId", me, "targetUserId", qiang));
        View left = row(activity.findViewById(R.id.rcv), 0);
        assertEquals("阿强", text(left, R.id.tv_attention_user_name));
        click(left.findViewById(R.id.rl_attention_user));
        // The profile intent carries the followed user's id and isFollow set to true, because
        // every row on this screen is someone the user already follows.
        Intent profile = nextStarted(activity);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(qiang, profile.getStringExtra("userId"));
        assertTrue(profile.getBooleanExtra("isFollow", false));

        click(left.findViewById(R.id.tv_attention_quxiaoguanzhu));
        waitFor(() -> count(rows) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void aFailedUnfollowKeepsTheRowAndSaysWhy() throws Exception {
        String qiang = register("阿强", "0");
        String me = me("小明", "0");
        follow(me, qiang);
        AttentionActivity activity = start(AttentionActivity.class);
        RecyclerView rows = activity.findViewById(R.id.rcv);
        waitFor(() -> count(rows) == 1);
        // Only the server drops the token; the app keeps sending it. So the unfollow reaches the
        // server and is refused there.
        expireSession();
        click(row(activity.findViewById(R.id.rcv), 0).findViewById(R.id.tv_attention_quxiaoguanzhu));
        assertToast("登录状态已过期，请重新登录");
        assertEquals(1, count(rows));
        assertTrue(has(server.store.follows, "userId", me, "targetUserId", qiang));
    }
}
