/*
 * Checks the screen reached from More on the My tab. Own posts are grouped by publish day under
 * 今天, 昨天 or the date, with the newest post first in each group. Deleting a post asks for
 * confirmation: cancel keeps it, and submit removes it from the server and the list.
 */
package com.company.community.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ProductMoreActivityTest extends AppTest {
    private static final String ME = "13910300051";

    /** Dates a post on the server as published at this time. */
    private void publishedAt(String id, String time) {
        synchronized (server.store) {
            server.store.dynamics.get(id).addProperty("publishTime", time);
        }
    }

    private static RecyclerView group(RecyclerView days, int position) {
        return row(days, position).findViewById(R.id.rcv);
    }

    @Test
    public void groupsMyPostsByDayAndDeletesOneAfterConfirming() throws Exception {
        String me = loginAs(ME);
        publishedAt(publishPost(me, "P-more", "去年的动态"), "2025-03-01 09:30:00");
        // Now minus 24 * 3600 * 1000L, which is 86,400,000 ms, formatted as yyyy-MM-dd. The L
        // keeps the product a long.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 24 * 3600 * 1000L);
        publishedAt(publishPost(me, "P-more", "昨天的动态"), yesterday + " 20:00:00");
        publishPost(me, "P-more", "今天的动态一");
        String deleted = publishPost(me, "P-more", "今天的动态二");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_my));
        click(home.findViewById(R.id.tv_more));
        ProductMoreActivity more = start(ProductMoreActivity.class, nextStarted(home));
        RecyclerView days = more.findViewById(R.id.rcv);
        waitFor(() -> count(days) == 3);
        // Three groups are expected: today's two posts, yesterday's one, and the older one under
        // its own date.
        String[] headers = {"今天", "昨天", "2025-03-01"};
        int[] sizes = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(headers[i], text(row(days, i), R.id.tv_date));
            assertEquals(sizes[i], count(group(days, i)));
        }
        // The later of today's two posts comes first in its group.
        assertEquals("今天的动态二", text(group(days, 0).getChildAt(0), R.id.tv_title));

        click(group(days, 0).getChildAt(0).findViewById(R.id.tv_delete));
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("是否删除该动态？", text(dialog, R.id.tv_content));
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After cancel, the post is still on the server with the same id.
        assertEquals(deleted, newest(server.store.dynamics, "今天的动态二").get("id").getAsString());
        click(group(days, 0).getChildAt(0).findViewById(R.id.tv_delete));
        dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        click(dialog.findViewById(R.id.btn_submit));
        // Waits until the server record is gone and the today group has shrunk to one row.
        waitFor(() -> record(server.store.dynamics, deleted) == null && count(group(days, 0)) == 1);
        assertEquals("今天的动态一", text(group(days, 0).getChildAt(0), R.id.tv_title));
        assertNull(newest(server.store.dynamics, "今天的动态二"));
    }
}
