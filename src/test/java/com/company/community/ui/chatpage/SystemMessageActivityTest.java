/*
 * Checks that system notices are listed ten per page. notices() tops up the seed's notice array,
 * and the test checks the first page, a load-more up to 12 rows and a refresh back to 10.
 */
package com.company.community.ui.chatpage;

import com.company.community.R;
import com.company.community.ui.PeopleTestBase;
import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SystemMessageActivityTest extends PeopleTestBase {
    /** Adds notices to the server's seed until it has count. */
    private void notices(int count) {
        synchronized (server.store) {
            JsonArray notices = server.store.seed.getAsJsonArray("notices");
            // Counting from the current size makes repeated calls harmless: with one seeded
            // notice, notices(12) adds n1 to n11, and a count at or below the size adds nothing.
            for (int i = notices.size(); i < count; i++) {
                notices.add(json("id", "n" + i, "noticeTitle", "通知" + i, "noticeContent", "<p>第" + i + "条</p>", "updateTime", "2023-12-01 09:00:00"));
            }
        }
    }

    @Test
    public void noticesAreListedPageByPage() throws Exception {
        notices(12);
        me("小明", "0");
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        // The first page holds 10 of the 12 notices, with the seeded welcome notice in row 0 and
        // the added "第1条" in row 1.
        waitFor(() -> count(activity.findViewById(R.id.rcv)) == 10);
        assertEquals("欢迎来到邻里社区", text(row(activity.findViewById(R.id.rcv), 0), R.id.tv_title));
        assertEquals("2024-01-01 09:00:00", text(row(activity.findViewById(R.id.rcv), 0), R.id.tv_date));
        assertEquals("第1条", text(row(activity.findViewById(R.id.rcv), 1), R.id.tv_content).trim());
        pull(activity.findViewById(R.id.smf), true);
        waitFor(() -> count(activity.findViewById(R.id.rcv)) == 12);
        pull(activity.findViewById(R.id.smf), false);
        waitFor(() -> count(activity.findViewById(R.id.rcv)) == 10);
    }
}
