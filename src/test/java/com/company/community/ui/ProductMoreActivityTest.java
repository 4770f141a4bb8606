package com.company.community.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.dynamicpage.PostTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ProductMoreActivityTest extends PostTestBase {
    private static final String ME = "13910300051";

    /** Dates a post on the server as published at this time. */
    private void publishedAt(String id, String time) throws Exception {
        synchronized (server.store) {
            Object post = server.store.dynamics.get(id);
            post.getClass().getMethod("addProperty", String.class, String.class).invoke(post, "publishTime", time);
        }
    }

    private static RecyclerView group(RecyclerView days, int position) {
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        days.layout(0, 0, 1080, days.getMeasuredHeight());
        return days.getChildAt(position).findViewById(R.id.rcv);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsMyPostsByDayAndDeletesOneAfterConfirming() throws Exception {
        publishedAt(publish(ME, "去年的动态", "P-more"), "2025-03-01 09:30:00");
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 24 * 3600 * 1000L);
        publishedAt(publish(ME, "昨天的动态", "P-more"), yesterday + " 20:00:00");
        publish(ME, "今天的动态一", "P-more");
        String deleted = publish(ME, "今天的动态二", "P-more");
        loginAs(ME);
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_my));
        click(home.findViewById(R.id.tv_more));
        ProductMoreActivity more = start(ProductMoreActivity.class, nextStarted(home));
        RecyclerView days = more.findViewById(R.id.rcv);
        waitFor(() -> days.getAdapter().getItemCount() == 3);
        String[] headers = {"今天", "昨天", "2025-03-01"};
        int[] sizes = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            group(days, i);
            assertEquals(headers[i], text(days.getChildAt(i), R.id.tv_date));
            assertEquals(sizes[i], group(days, i).getAdapter().getItemCount());
        }
        assertEquals("今天的动态二", text(group(days, 0).getChildAt(0), R.id.tv_title));

        click(group(days, 0).getChildAt(0).findViewById(R.id.tv_delete));
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("是否删除该动态？", text(dialog, R.id.tv_content));
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(deleted, postId("今天的动态二"));
        click(group(days, 0).getChildAt(0).findViewById(R.id.tv_delete));
        dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        click(dialog.findViewById(R.id.btn_submit));
        waitFor(() -> stored(deleted) == null && group(days, 0).getAdapter().getItemCount() == 1);
        assertEquals("今天的动态一", text(group(days, 0).getChildAt(0), R.id.tv_title));
        assertNull(postId("今天的动态二"));
    }
}
