/*
 * Tests the message tab on the home screen. Messages sent to the logged-in user through
 * V2TIMManager.sendC2CTextMessageFrom become conversation rows, with the newest conversation
 * first, an unread badge, the last message text and an unread dot on the tab. rows() flattens the
 * list into one string, so each wait states the whole expected list. Other checks cover
 * mark-all-read, swipe deletion, opening a chat or the system notices, and the login redirect for
 * guests.
 */
package com.company.community.ui.chatpage;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.chat.ChatActivity;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.PeopleTestBase;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageFragmentTest extends PeopleTestBase {
    /**
     * Clicks the message button and returns the view of the MessageFragment that page() finds.
     */
    private static View messageTab(HomeActivity home) {
        click(home.findViewById(R.id.rl_message));
        return page(home, MessageFragment.class);
    }

    /** Each row as "name|unread badge or -|last message". */
    private static String rows(View tab) {
        RecyclerView rows = tab.findViewById(R.id.rv);
        StringBuilder text = new StringBuilder();
        // Builds one string, for example "阿强|1|你好,阿美|-|明天见" for two rows where the second badge is
        // hidden; the comma goes before every row but the first.
        for (int i = 0; i < count(rows); i++) {
            View row = row(rows, i);
            boolean badge = row.findViewById(R.id.tv_notic_num).getVisibility() == View.VISIBLE;
            text.append(i == 0 ? "" : ",").append(text(row, R.id.tv_title)).append('|').append(badge ? text(row, R.id.tv_notic_num) : "-")
                    .append('|').append(text(row, R.id.tv_content));
        }
        return text.toString();
    }

    @Test
    public void conversationsShowWithUnreadCountsLastMessagesAndTheNewestNotice() throws Exception {
        String mei = register("阿美", "1"), qiang = register("阿强", "0");
        String me = me("小明", "0");
        V2TIMManager.sendC2CTextMessageFrom(mei, "在吗", me);
        V2TIMManager.sendC2CTextMessageFrom(mei, "明天见", me);
        V2TIMManager.sendC2CTextMessageFrom(qiang, "你好", me);
        HomeActivity home = chatHome();
        View dot = home.findViewById(R.id.rl_message).findViewById(R.id.unread_point);
        // The tab's dot turns visible from the unread messages before the tab is opened.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        View tab = messageTab(home);
        waitFor(() -> rows(tab).equals("阿强|1|你好,阿美|2|明天见"));
        // The header shows the newest system notice from the seed and its date.
        waitFor(() -> text(tab, R.id.tv_content).equals("欢迎来到邻里社区"));
        assertEquals("2024-01-01 09:00:00", text(tab, R.id.tv_date));

        // A third message from 阿美 moves her conversation to the top and raises her badge from 2 to
        // 3.
        V2TIMManager.sendC2CTextMessageFrom(mei, "到了", me);
        waitFor(() -> rows(tab).equals("阿美|3|到了,阿强|1|你好") && dot.getVisibility() == View.VISIBLE);

        // Mark-all-read hides every badge and the tab's dot.
        click(tab.findViewById(R.id.ll_allread));
        waitFor(() -> rows(tab).equals("阿美|-|到了,阿强|-|你好") && dot.getVisibility() == View.GONE);

        click(row(tab.findViewById(R.id.rv), 0).findViewById(R.id.rl_pg));
        Intent chat = nextStarted(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries "c2c_" plus the peer id as the conversation id, along with the
        // peer id and nickname.
        assertEquals("c2c_" + mei, chat.getStringExtra("conversationId"));
        assertEquals(mei, chat.getStringExtra("targetId"));
        assertEquals("阿美", chat.getStringExtra("nickName"));
        click(tab.findViewById(R.id.rl_system_message));
        assertEquals(SystemMessageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void swipedConversationsAreDeletedOneAfterAnother() throws Exception {
        String mei = register("阿美", "1"), qiang = register("阿强", "0"), li = register("小丽", "1");
        String me = me("小明", "0");
        V2TIMManager.sendC2CTextMessageFrom(mei, "在吗", me);
        V2TIMManager.sendC2CTextMessageFrom(qiang, "你好", me);
        V2TIMManager.sendC2CTextMessageFrom(li, "嗨", me);
        View tab = messageTab(chatHome());
        waitFor(() -> rows(tab).equals("小丽|1|嗨,阿强|1|你好,阿美|1|在吗"));
        // Marking read replaces the rows' conversations without a reload (the refresh first ends).
        pull(tab.findViewById(R.id.sml), false);
        click(tab.findViewById(R.id.ll_allread));
        waitFor(() -> rows(tab).equals("小丽|-|嗨,阿强|-|你好,阿美|-|在吗"));
        // Each delete removes the top row and leaves the others in order.
        click(row(tab.findViewById(R.id.rv), 0).findViewById(R.id.tv_delete));
        waitFor(() -> rows(tab).equals("阿强|-|你好,阿美|-|在吗"));
        click(row(tab.findViewById(R.id.rv), 0).findViewById(R.id.tv_delete));
        waitFor(() -> rows(tab).equals("阿美|-|在吗"));
        // The refresh reloads a single row, showing that the deleted conversations do not come
        // back.
        pull(tab.findViewById(R.id.sml), false);
        waitFor(() -> rows(tab).equals("阿美|-|在吗"));
        click(row(tab.findViewById(R.id.rv), 0).findViewById(R.id.tv_delete));
        // Deleting the last row empties the list and shows the no-data view.
        waitFor(() -> tab.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutTheNoticesOfferLogin() {
        // Logged out, tapping the notices row opens LoginActivity.
        HomeActivity home = start(HomeActivity.class);
        View tab = messageTab(home);
        click(tab.findViewById(R.id.rl_system_message));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
