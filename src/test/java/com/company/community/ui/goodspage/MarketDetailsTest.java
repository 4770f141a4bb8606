/*
 * Drives the three goods details screens against the test server. Each test publishes goods for a
 * seller on the server, logs a buyer in on the device, and opens a details screen with the goods
 * id as its "id" extra. It then clicks through the screen and checks both the views and the
 * records the server store holds, such as browses, follows, favorites, shares and comments. Loads
 * are waited on with waitFor, settle and awaitAnswers rather than read at once. SCREENS pairs each
 * screen class with the goods type it shows, so three tests run the same steps on all three
 * screens.
 */
package com.company.community.ui.goodspage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.company.community.R;
import com.company.community.chat.ChatActivity;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.ReportActivity;
import com.company.community.ui.userpage.UserDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MarketDetailsTest extends GoodsTestBase {

    /**
     * Every test opens its details screens through this helper. The id string is passed as it is,
     * so an id that matches no goods, such as "404404", reaches the screen unchanged.
     */
    private static <T extends Activity> T open(Class<T> screen, String id) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id));
    }

    @Test
    public void rentalDetailsShowTheListingAndActOnTheSeller() throws Exception {
        // The seller is logged in only on the server, while loginAs logs the buyer in on the
        // device. The screen therefore acts as the buyer, and the seller's id is what appears in
        // the follow, report, profile and chat data checked below.
        String seller = serverLogin("13800092001");
        // MarketDetailsActivity is the screen for type 4 in SCREENS, and the rental-only fields
        // and the per-month price are checked on it.
        String id = publishGoods(seller, 4, "D-rent", "整租一居室");
        String buyer = loginAs("13800092002");
        chatHome();
        MarketDetailsActivity details = open(MarketDetailsActivity.class, id);
        // Matching content text shows that the details answer has been bound, and the asserts
        // after it read fields filled in that same pass.
        waitFor(() -> text(details, R.id.tv_content).equals("整租一居室"));
        assertEquals("户型：两室一厅", text(details, R.id.tv_huxing));
        assertEquals("面积：80m²", text(details, R.id.tv_mianji));
        // On this screen the price is expected with two decimals and a "/月" suffix. The plain
        // goods screen below expects "12.50", and Home's list expects "￥12.5".
        assertEquals("12.50/月", text(details, R.id.tv_price));
        assertEquals("用户" + seller, text(details, R.id.market_tv_name));
        assertEquals(1, ((MapView) details.findViewById(R.id.mv)).getChildCount());
        // The browse record is awaited rather than asserted, because it may be stored after the
        // views are already filled.
        waitFor(() -> has(server.store.browses, "targetId", id, "userId", buyer));

        // Following changes the label to "已关注". The label is awaited first, so the follow record
        // can be asserted without waiting.
        click(details.findViewById(R.id.market_tv_guanzhu));
        waitFor(() -> text(details, R.id.market_tv_guanzhu).equals("已关注"));
        assertTrue(has(server.store.follows, "userId", buyer, "targetUserId", seller));

        ImageView collect = details.findViewById(R.id.iv_collect);
        // Collect toggles: the first click adds a favorite for the buyer and the second removes
        // it. settle() between the clicks waits for the loading dialog to close, so the second
        // click comes after the first answer has arrived.
        click(collect);
        waitFor(() -> has(server.store.favorites, "userId", buyer, "targetId", id));
        settle();
        click(collect);
        waitFor(() -> !has(server.store.favorites, "userId", buyer, "targetId", id));

        // The share icon opens a popup. Its ll_weixin entry records a share for the buyer, and its
        // ll_jubao entry starts ReportActivity.
        click(details.findViewById(R.id.iv_share1));
        click(popupEntry(R.id.ll_weixin));
        waitFor(() -> has(server.store.shares, "targetId", id, "userId", buyer));
        click(details.findViewById(R.id.iv_share1));
        click(popupEntry(R.id.ll_jubao));
        Intent report = nextStarted(details);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(id, report.getStringExtra("targetId"));
        assertEquals(seller, report.getStringExtra("userId"));
        // The report's target code is "G" followed by the goods id. For goods id 17, for example,
        // it is "G17".
        assertEquals("G" + id, report.getStringExtra("targetCode"));

        click(details.findViewById(R.id.market_iv_header));
        Intent profile = nextStarted(details);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(seller, profile.getStringExtra("userId"));
        // isFollow is true because the follow made above is still in place when the avatar is
        // clicked.
        assertTrue(profile.getBooleanExtra("isFollow", false));

        // tv_lxmj has two roles. With the input empty it contacts the seller, and with text in the
        // input it sends a comment, as the comments test shows.
        click(details.findViewById(R.id.tv_lxmj));
        Intent chat = waitForStarted(details, ChatActivity.class);
        // The conversation id is "c2c_" followed by the seller's id.
        assertEquals("c2c_" + seller, chat.getStringExtra("conversationId"));
        assertEquals(seller, chat.getStringExtra("targetId"));
    }

    @Test
    public void haowuDetailsShowTheBannerAndGoodsDetailsTheImageList() throws Exception {
        String seller = serverLogin("13800092003");
        // Type 2 opens in MarketHaoWuDetailsActivity, where pictures fill a banner. Type 1 opens
        // in MarketGoodsDetailsActivity, where pictures fill a list. Both screens expect a count
        // of one for the goods published here.
        String haowu = publishGoods(seller, 2, "D-goods", "手工陶杯");
        String old = publishGoods(seller, 1, "D-goods", "旧书一箱");
        loginAs("13800092004");
        chatHome();
        MarketHaoWuDetailsActivity banner = open(MarketHaoWuDetailsActivity.class, haowu);
        waitFor(() -> text(banner, R.id.tv_content).equals("手工陶杯"));
        assertEquals(1, ((Banner) banner.findViewById(R.id.market_banner)).getRealCount());
        MarketGoodsDetailsActivity goods = open(MarketGoodsDetailsActivity.class, old);
        waitFor(() -> text(goods, R.id.tv_content).equals("旧书一箱"));
        assertEquals(1, count(goods.findViewById(R.id.rcv)));
        // This screen expects the bare two-decimal price, without the rental screen's "/月" suffix.
        assertEquals("12.50", text(goods, R.id.tv_price));
    }

    @Test
    public void aGuestReadsTheDetailsButMustLogInToFavouriteOrReport() throws Exception {
        // There is no loginAs in this test, so the device stays a guest. Reading the details
        // works, but collect and the report entry each start LoginActivity.
        String id = publishGoods(serverLogin("13800092005"), 1, "D-guest", "儿童书桌");
        start(HomeActivity.class);
        MarketGoodsDetailsActivity details = open(MarketGoodsDetailsActivity.class, id);
        waitFor(() -> text(details, R.id.tv_content).equals("儿童书桌"));
        click(details.findViewById(R.id.iv_collect));
        assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        // On MarketGoodsDetailsActivity the share icon is iv_share. The other two screens use
        // iv_share1.
        click(details.findViewById(R.id.iv_share));
        click(popupEntry(R.id.ll_jubao));
        assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        // An id with no goods behind it makes the rental screen show the "内容不存在" toast.
        open(MarketDetailsActivity.class, "404404");
        assertToast("内容不存在");
    }

    @Test
    public void commentsAreSentRepliedToAndExpanded() throws Exception {
        String id = publishGoods(serverLogin("13800092006"), 4, "D-comment", "合租次卧");
        loginAs("13800092007");
        chatHome();
        MarketDetailsActivity details = open(MarketDetailsActivity.class, id);
        waitFor(() -> text(details, R.id.tv_content).equals("合租次卧"));
        EditText input = details.findViewById(R.id.edt_bottom);
        // Blank input already switches the button to "发送". Sending it is still refused with a
        // toast, so whitespace counts as empty.
        input.setText("  ");
        assertEquals("发送", text(details, R.id.tv_lxmj));
        click(details.findViewById(R.id.tv_lxmj));
        assertToast("请输入评论内容");
        input.setText("有车位吗");
        click(details.findViewById(R.id.tv_lxmj));
        RecyclerView comments = details.findViewById(R.id.market_rv);
        // The first comment becomes the only top-level row, and the count label becomes "留言(1)".
        // Afterwards the button label returns to "联系卖家".
        waitFor(() -> count(comments) == 1 && text(details, R.id.tv_liuyan).equals("留言(1)"));
        assertEquals("有车位吗", text(row(comments, 0), R.id.tv_message_content));
        assertEquals("联系卖家", text(details, R.id.tv_lxmj));

        // Tapping a comment row turns the next send into a reply, shown by the "回复 @" hint. The
        // reply goes into that row's nested child_rv list, not in a new top-level row. The label
        // then counts replies too: 1 comment plus 1 reply gives "留言(2)".
        click(row(comments, 0).findViewById(R.id.rl_comment));
        assertTrue(input.getHint().toString().startsWith("回复 @"));
        input.setText("有的");
        click(details.findViewById(R.id.tv_lxmj));
        RecyclerView replies = (RecyclerView) row(comments, 0).findViewById(R.id.child_rv);
        waitFor(() -> count(replies) == 1 && text(details, R.id.tv_liuyan).equals("留言(2)"));
        assertEquals("有的", text(row(replies, 0), R.id.tv_message_content));

        // On a newly opened screen the replies start collapsed. The row shows "------展开1条回复" with
        // the reply count, and only a click on tv_more fills its child list.
        MarketDetailsActivity again = open(MarketDetailsActivity.class, id);
        RecyclerView reopened = again.findViewById(R.id.market_rv);
        waitFor(() -> count(reopened) == 1);
        assertEquals("------展开1条回复", text(row(reopened, 0), R.id.tv_more));
        click(row(reopened, 0).findViewById(R.id.tv_more));
        waitFor(() -> count((RecyclerView) row(reopened, 0).findViewById(R.id.child_rv)) == 1);
    }

    @Test
    public void theSecondPageOfCommentsIsAppendedAndTheListToldOfItsRowsOnly() throws Exception {
        String id = publishGoods(serverLogin("13800092008"), 4, "D-pages", "带院子的平房");
        String neighbour = serverLogin("13800092009");
        // 21 top-level comments are one more than the first page of 20, so loading more must bring
        // exactly one row.
        for (int i = 0; i < 21; i++) {
            comment(neighbour, "3", id, "", "留言" + i);
        }
        loginAs("13800092010");
        chatHome();
        MarketDetailsActivity details = open(MarketDetailsActivity.class, id);
        RecyclerView comments = details.findViewById(R.id.market_rv);
        waitFor(() -> count(comments) == 20);
        // told starts at the 20 rows already shown and adds every insertion the adapter reports.
        // Ending at 21 shows the adapter reported only the appended row. A whole-list change
        // notice never calls onItemRangeInserted and would leave told at 20, and inserting all
        // rows again would push it to 41.
        int[] told = {20};
        comments.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }
        });
        pull(details.findViewById(R.id.message_refreshLayout), true);
        waitFor(() -> count(comments) == 21);
        assertEquals(21, told[0]);
        // The first comment posted, "留言0", ends up last, so comments are listed newest first.
        assertEquals("留言0", text(row(comments, 20), R.id.tv_message_content));
    }

    /** The three details screens with the goods type each shows. */
    private static final Object[][] SCREENS = {{MarketDetailsActivity.class, 4}, {MarketHaoWuDetailsActivity.class, 2}, {MarketGoodsDetailsActivity.class, 1}};

    /** Goods of the type whose pictures were all removed when it was edited; returns the id. */
    private String withoutPictures(String seller, int type, String content) throws Exception {
        // The goods is published normally and then edited with an empty sysAttachList. The content
        // is sent again unchanged in the same edit.
        String id = publishGoods(seller, type, "D-bare", content);
        JsonObject edit = json("id", id, "content", content);
        edit.add("sysAttachList", new JsonArray());
        api(seller, "POST", "/app/goods/edit", edit);
        return id;
    }

    @Test
    public void goodsWithoutPicturesAreSharedAndShowTheNoCommentsNote() throws Exception {
        String seller = serverLogin("13800092011");
        String buyer = loginAs("13800092012");
        chatHome();
        // Each screen must bind goods with no pictures, show the rl_nodata note once it has no
        // comments, and still record a share for the buyer.
        for (Object[] screen : SCREENS) {
            String id = withoutPictures(seller, (Integer) screen[1], "无图" + screen[1]);
            Activity details = open((Class<? extends Activity>) screen[0], id);
            waitFor(() -> text(details, R.id.tv_content).equals("无图" + screen[1]));
            waitFor(() -> details.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
            click(details.findViewById(screen[0] == MarketGoodsDetailsActivity.class ? R.id.iv_share : R.id.iv_share1));
            click(popupEntry(R.id.ll_weixin));
            waitFor(() -> has(server.store.shares, "targetId", id, "userId", buyer));
            // This screen's pending answers finish before the loop opens the next screen.
            awaitAnswers();
        }
    }

    @Test
    public void aCommentSentAfterTheKeyboardClosedIsNoReply() throws Exception {
        String seller = serverLogin("13800092013");
        String neighbour = serverLogin("13800092014");
        loginAs("13800092015");
        chatHome();
        for (Object[] screen : SCREENS) {
            String id = publishGoods(seller, (Integer) screen[1], "D-keyboard", "键盘" + screen[1]);
            // The neighbour's comment is made on the server before the screen opens, so the screen
            // loads it as its first row.
            comment(neighbour, "3", id, seller, "还在吗");
            Activity details = open((Class<? extends Activity>) screen[0], id);
            RecyclerView comments = details.findViewById(R.id.market_rv);
            waitFor(() -> count(comments) == 1);
            // Tapping the row arms a reply. Opening and then closing the keyboard must drop the
            // reply target, which the default hint below shows.
            click(row(comments, 0).findViewById(R.id.rl_comment));
            keyboard(details, true);
            keyboard(details, false);
            EditText input = details.findViewById(R.id.edt_bottom);
            assertEquals("有爱评论，说点好听的", input.getHint().toString());
            input.setText("多少钱" + screen[1]);
            click(details.findViewById(R.id.tv_lxmj));
            waitFor(() -> count(comments) == 2);
            // parentId "0" marks a top-level comment in the server store, and row 1 has no nested
            // replies to match it.
            assertEquals("0", newest(server.store.comments, "多少钱" + screen[1]).get("parentId").getAsString());
            assertEquals(0, count((RecyclerView) row(comments, 1).findViewById(R.id.child_rv)));
        }
    }

    @Test
    public void anUnfollowOnTheSellersPageLetsTheDetailsFollowAgain() throws Exception {
        String buyer = loginAs("13800092016");
        chatHome();
        for (Object[] screen : SCREENS) {
            // Each loop gets its own seller, built from the prefix and the type. Type 4, for
            // example, gives "13800092024", so the three sellers never collide.
            String seller = serverLogin("1380009202" + screen[1]);
            Activity details = open((Class<? extends Activity>) screen[0], publishGoods(seller, (Integer) screen[1], "D-follow", "关注" + screen[1]));
            waitFor(() -> text(details, R.id.tv_content).equals("关注" + screen[1]));
            click(details.findViewById(R.id.market_tv_guanzhu));
            waitFor(() -> has(server.store.follows, "userId", buyer, "targetUserId", seller));
            click(details.findViewById(R.id.market_iv_header));
            Intent profile = nextStarted(details);
            assertTrue(profile.getBooleanExtra("isFollow", false));
            // The profile intent from the avatar is actually started here, so its unfollow control
            // can be used while the details screen stays open.
            UserDetailsActivity page = start(UserDetailsActivity.class, profile);
            click(page.findViewById(R.id.tv_guanzhu_control));
            // The details screen must show the unfollow without being reopened, and a second click
            // on the button must create the follow again.
            waitFor(() -> text(details, R.id.market_tv_guanzhu).equals("关注"));
            assertFalse(has(server.store.follows, "userId", buyer, "targetUserId", seller));
            click(details.findViewById(R.id.market_tv_guanzhu));
            waitFor(() -> has(server.store.follows, "userId", buyer, "targetUserId", seller));
        }
    }
}
