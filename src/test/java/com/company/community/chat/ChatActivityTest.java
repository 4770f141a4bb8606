/*
 * Drives ChatActivity end to end against the test server. Each test registers users and logs one
 * in through the base class's helpers. It then opens home and waits until the chat login is done,
 * and only after that opens the chat with the extras the screen reads. The chat loads and receives
 * messages off the main thread, so the checks wait for row counts before reading the rows.
 */
package com.company.community.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.PeopleTestBase;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.chatpage.MessageFragment;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

public class ChatActivityTest extends PeopleTestBase {
    /**
     * setup() takes the screen to resumed. The controller is returned so that a test can destroy
     * the screen later. The conversation id is the other user's id prefixed with "c2c_".
     */
    private static ActivityController<ChatActivity> chat(String userId, String nickName) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("conversationId", "c2c_" + userId).putExtra("targetId", userId).putExtra("nickName", nickName).putExtra("avatarUrl", "")).setup();
    }

    /** The row's text, prefixed "我:" when it is drawn as my own message. */
    private static String message(RecyclerView rows, int position) {
        View row = row(rows, position);
        // Which of the row's two halves is visible decides whose message it is.
        return row.findViewById(R.id.rl_my).getVisibility() == View.VISIBLE ? "我:" + text(row, R.id.tv_my_chat_message) : text(row, R.id.tv_chat_message);
    }

    @Test
    public void itShowsTheLastMessageThenOlderOnesOnEachPull() throws Exception {
        String mei = register("阿美", "1");
        String me = me("小明", "0");
        for (int i = 1; i <= 6; i++) {
            // Moves the device clock, which AppTestRunner makes the chat's clock too, so messages
            // 4 to 6 come after a gap.
            if (i == 4) ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
            V2TIMManager.sendC2CTextMessageFrom(mei, "消息" + i, me);
        }
        chatHome();
        ChatActivity chat = chat(mei, "阿美").get();
        assertEquals("阿美", text(chat, R.id.tv_title_title));
        waitFor(() -> count(chat.findViewById(R.id.rcv)) == 1);
        assertEquals("消息6", message(chat.findViewById(R.id.rcv), 0));
        assertEquals("阿美", text(row(chat.findViewById(R.id.rcv), 0), R.id.tv_chat_name));
        pull(chat.findViewById(R.id.sml_chatlist), false);
        waitFor(() -> count(chat.findViewById(R.id.rcv)) == 5);
        pull(chat.findViewById(R.id.sml_chatlist), false);
        waitFor(() -> count(chat.findViewById(R.id.rcv)) == 6);
        for (int i = 0; i < 6; i++) assertEquals("消息" + (i + 1), message(chat.findViewById(R.id.rcv), i));
        // The date header is hidden on message 3, which follows message 2 closely, and shown on
        // message 4, the first after the gap.
        assertEquals(View.GONE, row(chat.findViewById(R.id.rcv), 2).findViewById(R.id.tv_date).getVisibility());
        assertEquals(View.VISIBLE, row(chat.findViewById(R.id.rcv), 3).findViewById(R.id.tv_date).getVisibility());
    }

    @Test
    public void sendShowsMyMessageAndClearsTheInput() throws Exception {
        String mei = register("阿美", "1");
        me("小明", "0");
        chatHome();
        ChatActivity chat = chat(mei, "阿美").get();
        EditText input = chat.findViewById(R.id.edt_bottom);
        click(chat.findViewById(R.id.tv_send));
        // An empty input only shows this toast; the single row counted after the real send shows
        // it added nothing.
        assertToast("请输入发送消息");
        input.setText("你好，还在吗");
        click(chat.findViewById(R.id.tv_send));
        waitFor(() -> count(chat.findViewById(R.id.rcv)) == 1);
        assertEquals("我:你好，还在吗", message(chat.findViewById(R.id.rcv), 0));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theOtherUsersMessagesArriveAndOthersLightTheTabDot() throws Exception {
        String mei = register("阿美", "1"), qiang = register("阿强", "0");
        String me = me("小明", "0");
        HomeActivity home = chatHome();
        ActivityController<ChatActivity> controller = chat(mei, "阿美");
        ChatActivity chat = controller.get();
        V2TIMManager.sendC2CTextMessageFrom(mei, "在吗", me);
        waitFor(() -> count(chat.findViewById(R.id.rcv)) == 1);
        assertEquals("在吗", message(chat.findViewById(R.id.rcv), 0));
        View dot = home.findViewById(R.id.rl_message).findViewById(R.id.unread_point);
        assertEquals(View.GONE, dot.getVisibility());
        V2TIMManager.sendC2CTextMessageFrom(qiang, "你好", me);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(1, count(chat.findViewById(R.id.rcv)));

        controller.pause().stop().destroy();
        // Destroying the chat screen clears home's record of the current conversation.
        assertEquals("", home.currentConversationId);
        click(home.findViewById(R.id.rl_message));
        RecyclerView conversations = page(home, MessageFragment.class).findViewById(R.id.rv);
        waitFor(() -> count(conversations) == 2);
        // Both senders now have a conversation; the one with the newer message comes first. The
        // open chat's unread badge stays hidden because that message was read there.
        assertEquals("阿美", text(row(conversations, 1), R.id.tv_title));
        assertEquals(View.GONE, row(conversations, 1).findViewById(R.id.tv_notic_num).getVisibility());
    }

    @Test
    public void reportOpensTheReportOfTheOtherUser() throws Exception {
        String mei = register("阿美", "1");
        me("小明", "0");
        chatHome();
        ChatActivity chat = chat(mei, "阿美").get();
        // The report screen gets the other user's id both as the target and as the user.
        click(chat.findViewById(R.id.tv_next));
        Intent report = nextStarted(chat);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(mei, report.getStringExtra("targetId"));
        assertEquals(mei, report.getStringExtra("userId"));
    }
}
