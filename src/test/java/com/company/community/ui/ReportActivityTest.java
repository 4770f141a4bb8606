/*
 * Drives the report screen end to end and checks the server's accusations store after each submit.
 * report() starts ReportActivity with the extras targetCode ("D" plus the id), targetId and
 * userId, taps one reason tip, types the reason and submits. A report on a published post shows
 * the "反馈已提交" toast, finishes the screen and stores a record built from those extras plus the
 * logged-in reporter. A report on target id "1" finishes with no toast and adds no record.
 */
package com.company.community.ui;

import android.content.Intent;
import android.widget.EditText;

import com.company.community.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReportActivityTest extends PeopleTestBase {
    private ReportActivity report(String targetId, String userId, String reason) {
        ReportActivity activity = start(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("targetCode", "D" + targetId).putExtra("targetId", targetId).putExtra("userId", userId));
        click(activity.findViewById(R.id.tip_zycy));
        ((EditText) activity.findViewById(R.id.report_edt)).setText(reason);
        click(activity.findViewById(R.id.tv_submit));
        return activity;
    }

    @Test
    public void aReportIsSentWithItsReasonAndTargetThenTheScreenCloses() throws Exception {
        String mei = register("阿美", "1");
        String postId = publishPost(mei, "U-report", "阿美的广告");
        String me = me("小明", "0");
        ReportActivity activity = report(postId, mei, "发广告");
        assertToast("反馈已提交");
        assertTrue(activity.isFinishing());
        List<JsonObject> reports = records(server.store.accusations);
        // The last element of the list is taken as the report this test just sent.
        JsonObject sent = reports.get(reports.size() - 1);
        assertEquals(json("content", "发广告", "targetCode", "D" + postId, "targetId", postId, "targetType", "1", "targetUserId", mei, "type", "3",
                "userId", me), withoutId(sent));
    }

    @Test
    public void aRefusedReportClosesWithoutTheToast() throws Exception {
        String mei = register("阿美", "1");
        // The count taken before the report lets the test prove the refused report added nothing.
        int before = records(server.store.accusations).size();
        ReportActivity activity = report("1", mei, "发广告");
        waitFor(activity::isFinishing);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, records(server.store.accusations).size());
    }

    /**
     * Drops the "id" member, whose value is not known in advance, so the record can equal a fixed
     * expected object; it changes and returns the same instance.
     */
    private static JsonObject withoutId(JsonObject record) {
        record.remove("id");
        return record;
    }
}
