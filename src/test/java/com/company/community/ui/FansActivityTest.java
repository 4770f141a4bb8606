/*
 * Checks the list of fans. A user who follows the logged-in user appears with a button, and
 * tapping it toggles a follow-back on the server and switches the label between 关注 and 已关注. A
 * request refused after the session expires changes neither the label nor the server. An account
 * with no fans shows the no-data view.
 */
package com.company.community.ui;

import android.view.View;

import com.company.community.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FansActivityTest extends PeopleTestBase {
    /**
     * Reads the button label of row 0. Each test has at most one fan, so row 0 is always that fan.
     */
    private static String button(FansActivity activity) {
        return text(row(activity.findViewById(R.id.rcv), 0), R.id.tv_user_guanzhu);
    }

    @Test
    public void myFansAreListedAndFollowingBackChangesTheButton() throws Exception {
        String qiang = register("阿强", "0");
        String me = me("小明", "0");
        follow(qiang, me);
        FansActivity activity = start(FansActivity.class);
        waitFor(() -> count(activity.findViewById(R.id.rcv)) == 1);
        View fan = row(activity.findViewById(R.id.rcv), 0);
        assertEquals("阿强", text(fan, R.id.tv_search_user_name));
        assertEquals("关注", button(activity));
        click(fan.findViewById(R.id.tv_user_guanzhu));
        waitFor(() -> button(activity).equals("已关注"));
        assertTrue(has(server.store.follows, "userId", me, "targetUserId", qiang));
        click(row(activity.findViewById(R.id.rcv), 0).findViewById(R.id.tv_user_guanzhu));
        waitFor(() -> button(activity).equals("关注"));
        assertFalse(has(server.store.follows, "userId", me, "targetUserId", qiang));

        // With the token gone, the next tap fails on the server. The label must stay 关注
        // afterwards, so the screen may change it only on success.
        expireSession();
        click(row(activity.findViewById(R.id.rcv), 0).findViewById(R.id.tv_user_guanzhu));
        assertToast("登录状态已过期，请重新登录");
        assertEquals("关注", button(activity));
        assertFalse(has(server.store.follows, "userId", me, "targetUserId", qiang));
    }

    @Test
    public void withoutFansTheListIsEmpty() throws Exception {
        me("小明", "0");
        FansActivity activity = start(FansActivity.class);
        waitFor(() -> activity.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }
}
