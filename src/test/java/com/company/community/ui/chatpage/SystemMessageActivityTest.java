package com.company.community.ui.chatpage;

import com.company.community.R;
import com.company.community.ui.PeopleTestBase;

import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

public class SystemMessageActivityTest extends PeopleTestBase {
    /** Adds notices to the server's seed until it has count (the server's JSON classes are outside the Android sandbox). */
    private void notices(int count) throws Exception {
        synchronized (server.store) {
            Object seed = server.store.getClass().getField("seed").get(server.store);
            Object notices = seed.getClass().getMethod("getAsJsonArray", String.class).invoke(seed, "notices");
            ClassLoader loader = seed.getClass().getClassLoader();
            Method parse = loader.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class);
            Method add = notices.getClass().getMethod("add", loader.loadClass("com.google.gson.JsonElement"));
            for (int i = (int) notices.getClass().getMethod("size").invoke(notices); i < count; i++) {
                add.invoke(notices, parse.invoke(null, json("id", "n" + i, "noticeTitle", "通知" + i, "noticeContent", "<p>第" + i + "条</p>",
                        "updateTime", "2023-12-01 09:00:00").toString()));
            }
        }
    }

    @Test
    public void noticesAreListedPageByPage() throws Exception {
        notices(12);
        me("小明", "0");
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        waitFor(() -> list(activity, R.id.rcv).getAdapter().getItemCount() == 10);
        assertEquals("欢迎来到邻里社区", text(row(list(activity, R.id.rcv), 0), R.id.tv_title));
        assertEquals("2024-01-01 09:00:00", text(row(list(activity, R.id.rcv), 0), R.id.tv_date));
        assertEquals("第1条", text(row(list(activity, R.id.rcv), 1), R.id.tv_content).trim());
        pull(activity.findViewById(R.id.smf), true);
        waitFor(() -> list(activity, R.id.rcv).getAdapter().getItemCount() == 12);
        pull(activity.findViewById(R.id.smf), false);
        waitFor(() -> list(activity, R.id.rcv).getAdapter().getItemCount() == 10);
    }
}
