/*
 * Robolectric tests of the user details screen, checked against the test server whose records the
 * base class exposes as server.store. Each test creates its users first, then opens the screen
 * through open. open passes the profile's userId and isFollow=false in the intent. It then blocks
 * until the post label starts with 动态 and the fans value is all digits, so the assertions that
 * follow read loaded data rather than the initial layout. The tests act through the base class's
 * click and pull helpers and check both the views and the server's stored records.
 */
package com.company.community.ui.userpage;

import android.content.Intent;
import android.view.View;

import com.company.community.R;
import com.company.community.bean.ChatUserBean;
import com.company.community.chat.ChatActivity;
import com.company.community.chat.ChatUtils;
import com.company.community.ui.PeopleTestBase;
import com.company.community.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserDetailsActivityTest extends PeopleTestBase {
    private static UserDetailsActivity open(String userId) {
        UserDetailsActivity activity = start(UserDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class)
                .putExtra("userId", userId).putExtra("isFollow", false));
        waitFor(() -> text(activity, R.id.tv_zuopin).startsWith("动态") && text(activity, R.id.tv_fensi_v).matches("\\d+"));
        return activity;
    }

    @Test
    public void itShowsTheUserAndTheirPostsPageByPage() throws Exception {
        String mei = register("阿美", "1");
        // Twelve posts are more than the first page holds: the list first shows 10, newest first
        // (row 0 is 阿美的动态12), and loading more must bring it to 12, with 阿美的动态1 last at row 11.
        for (int i = 1; i <= 12; i++) publishPost(mei, "U-details", "阿美的动态" + i);
        me("小明", "0");
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityName", "小明的小区");
        UserDetailsActivity activity = open(mei);
        assertEquals("动态 12", text(activity, R.id.tv_zuopin));
        // Opening someone else's profile must leave the stored community name as the viewer's own,
        // not replace it with the profile owner's 阿美的小区.
        assertEquals("小明的小区", SPUtil.getString(RuntimeEnvironment.getApplication(), "communityName", ""));
        assertEquals("阿美", text(activity, R.id.tv_ud_name));
        assertEquals("阿美的小区", text(activity, R.id.tv_ud_schoolname));
        assertEquals("我是阿美", text(activity, R.id.tv_content));
        // 阿美 was registered with "1" as her second argument, and the test expects that to show the
        // girl icon.
        assertEquals(R.drawable.girl, image(activity.findViewById(R.id.iv_sex)));
        assertEquals(10, count(activity.findViewById(R.id.rcv)));
        assertEquals("阿美的动态12", text(row(activity.findViewById(R.id.rcv), 0), R.id.tv_title));
        // Passing true here is the load-more direction, as the wait that follows expects the count
        // to grow from 10 to 12.
        pull(activity.findViewById(R.id.video_sr), true);
        waitFor(() -> count(activity.findViewById(R.id.rcv)) == 12);
        assertEquals("阿美的动态1", text(row(activity.findViewById(R.id.rcv), 11), R.id.tv_title));
    }

    @Test
    public void followAndUnfollowChangeTheButtonAndTheFansCount() throws Exception {
        String mei = register("阿美", "1");
        String me = me("小明", "0");
        UserDetailsActivity activity = open(mei);
        assertEquals("关注", text(activity, R.id.tv_guanzhu_control));
        // Following adds one fan to 阿美 (0 becomes 1) while her own following count stays 0, and
        // the server must hold a follow record from the viewer to her.
        click(activity.findViewById(R.id.tv_guanzhu_control));
        waitFor(() -> text(activity, R.id.tv_guanzhu_control).equals("取消关注"));
        assertEquals("1", text(activity, R.id.tv_fensi_v));
        assertEquals("0", text(activity, R.id.tv_guanzhu_v));
        assertTrue(has(server.store.follows, "userId", me, "targetUserId", mei));
        click(activity.findViewById(R.id.tv_guanzhu_control));
        waitFor(() -> text(activity, R.id.tv_guanzhu_control).equals("关注"));
        assertEquals("0", text(activity, R.id.tv_fensi_v));
        assertFalse(has(server.store.follows, "userId", me, "targetUserId", mei));
        // With the session expired, the click must end in the re-login toast and leave the button
        // on 关注, so the button only flips after the server accepts the change.
        expireSession();
        click(activity.findViewById(R.id.tv_guanzhu_control));
        assertToast("登录状态已过期，请重新登录");
        assertEquals("关注", text(activity, R.id.tv_guanzhu_control));
    }

    @Test
    public void messageOpensTheChatWithTheUserAndMyOwnProfileHasNoFollowButton() throws Exception {
        String mei = register("阿美", "1");
        String me = me("小明", "0");
        // A profile the server can't answer for (an account that is gone): message does nothing.
        UserDetailsActivity gone = start(UserDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class).putExtra("userId", "gone"));
        click(gone.findViewById(R.id.ll_message));
        assertNull(nextStarted(gone));
        UserDetailsActivity activity = open(mei);
        // Pending replies are let through first. Opening the profile should then have saved 阿美 in
        // the local chat user list, so the newest (last) entry must carry the userName stored on
        // the server.
        awaitAnswers();
        List<ChatUserBean> chatUsers = new ChatUtils(activity).findAllUser();
        assertEquals(record(server.store.users, mei).get("userName").getAsString(), chatUsers.get(chatUsers.size() - 1).getUserName());
        click(activity.findViewById(R.id.ll_message));
        Intent chat = nextStarted(activity);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation id is the target's user id with the prefix c2c_.
        assertEquals("c2c_" + mei, chat.getStringExtra("conversationId"));
        assertEquals(mei, chat.getStringExtra("targetId"));
        assertEquals("阿美", chat.getStringExtra("nickName"));

        // On the viewer's own profile the follow button is hidden entirely.
        assertEquals(View.GONE, open(me).findViewById(R.id.tv_guanzhu_control).getVisibility());
    }
}
