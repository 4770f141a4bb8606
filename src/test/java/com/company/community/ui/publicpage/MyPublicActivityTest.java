/*
 * Robolectric tests open the user's own listings screen from the My tab and act on its rows
 * against the stub server's `goods` store. The screen has four tabs, each a `MyPublicFragment`
 * whose "default" argument is the type string "1" to "4", and `page`/`tab` find a tab by that
 * argument. Rows open details, and confirmation dialogs gate taking a listing off sale, putting it
 * back and deleting it. The edit action opens the publish screen prefilled, and a refresh rebinds
 * reused rows.
 */
package com.company.community.ui.publicpage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.goodspage.GoodsTestBase;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MyPublicActivityTest extends GoodsTestBase {

    /** Opens My listings from the My tab's entry for the tab at this index. */
    private static MyPublicActivity myListings(int entry) {
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_my));
        // The My tab's views must exist before its entry buttons are looked up, so the fragment
        // change is run at once.
        home.getSupportFragmentManager().executePendingTransactions();
        // The entry index picks the button and must come back as the intent's "type" extra; for
        // example entry 2 is `ll_chuzu` with type 2.
        click(home.findViewById(new int[]{R.id.ll_ershou, R.id.ll_fuwu, R.id.ll_chuzu, R.id.ll_haowu}[entry]));
        Intent intent = nextStarted(home);
        assertEquals(entry, intent.getIntExtra("type", -1));
        return start(MyPublicActivity.class, intent);
    }

    private static View page(MyPublicActivity mine, String type) {
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their "default" argument, not by position; a missing tab
            // fails the test with `AssertionError`.
            if (fragment instanceof MyPublicFragment && type.equals(fragment.getArguments().getString("default"))) return fragment.getView();
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView tab(MyPublicActivity mine, String type) {
        return page(mine, type).findViewById(R.id.rcv);
    }

    private static void select(MyPublicActivity mine, int index) {
        ((TabLayout) mine.findViewById(R.id.ty_mypublic)).getTabAt(index).select();
        // Selecting a tab posts its work to the main looper, which is run at once so the tab's
        // list loads.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm(String question) {
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
    }

    private String status(String id) {
        return record(server.store.goods, id).get("status").getAsString();
    }

    @Test
    public void eachTabListsItsTypeAndARowIsTakenOffAndPutBackOnSale() throws Exception {
        String me = loginAs("13800094001");
        String old = publishGoods(me, 1, "P-mine", "我的旧书架");
        publishGoods(me, 3, "P-mine", "我的家教服务");
        String house = publishGoods(me, 4, "P-mine", "我的出租房");
        publishGoods(me, 2, "P-mine", "我的好物");
        // Entry 2 opens the screen on tab index 2, whose "default" is "3", and that tab lists the
        // rental seeded with type 4.
        MyPublicActivity mine = myListings(2);
        waitFor(() -> count(tab(mine, "3")) == 1);
        assertEquals("¥ 12.50", text(row(tab(mine, "3"), 0), R.id.tv_price));
        click(row(tab(mine, "3"), 0).findViewById(R.id.rl_public_goods));
        Intent details = nextStarted(mine);
        // A rental row opens `MarketDetailsActivity` and carries its id, while the second-hand row
        // below opens `MarketGoodsDetailsActivity`.
        assertEquals(MarketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(house, details.getStringExtra("id"));
        String[] contents = {"我的旧书架", "我的家教服务", "我的出租房", "我的好物"};
        // Tabs are walked from index 3 down to 0. Tab i has default i+1 and shows `contents[i]`,
        // and only the last tab shows the add button.
        for (int i = 3; i >= 0; i--) {
            String type = "" + (i + 1);
            select(mine, i);
            waitFor(() -> count(tab(mine, type)) == 1);
            assertEquals(contents[i], text(row(tab(mine, type), 0), R.id.tv_goods_name));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, page(mine, type).findViewById(R.id.tv_add).getVisibility());
        }
        click(row(tab(mine, "1"), 0).findViewById(R.id.rl_public_goods));
        assertEquals(MarketGoodsDetailsActivity.class.getName(), nextStarted(mine).getComponent().getClassName());

        // The same button toggles: after "off sale" it shows "已下架" with stored status "2", and a
        // second confirmed tap restores "下架" with status "0".
        click(row(tab(mine, "1"), 0).findViewById(R.id.tv_down));
        confirm("是否下架该商品？");
        waitFor(() -> text(row(tab(mine, "1"), 0), R.id.tv_down).equals("已下架"));
        assertEquals("2", status(old));
        click(row(tab(mine, "1"), 0).findViewById(R.id.tv_down));
        confirm("是否上架该商品？");
        waitFor(() -> text(row(tab(mine, "1"), 0), R.id.tv_down).equals("下架"));
        assertEquals("0", status(old));
    }

    @Test
    public void aRentalIsEditedWithItsFieldsFilledInAndALongPressDeletesWithoutOpeningIt() throws Exception {
        String house = publishGoods(loginAs("13800094002"), 4, "P-edit", "待修改的出租房");
        MyPublicActivity mine = myListings(2);
        RecyclerView rentals = tab(mine, "3");
        waitFor(() -> count(rentals) == 1);
        click(row(rentals, 0).findViewById(R.id.tv_edit));
        Intent intent = nextStarted(mine);
        assertEquals(house, intent.getStringExtra("id"));
        PublicGoodsActivity edit = start(PublicGoodsActivity.class, intent);
        // The editor loads the listing by its id, so the fields are checked only once the content
        // has arrived.
        waitFor(() -> text(edit, R.id.edt_content).equals("待修改的出租房"));
        assertEquals("房东直租", text(edit, R.id.tv_title));
        assertEquals("12.50", text(edit, R.id.edt_price));
        assertEquals("两室一厅", text(edit, R.id.edt_huxing));
        assertEquals("80", text(edit, R.id.edt_mianji));
        ((EditText) edit.findViewById(R.id.edt_content)).setText("已修改的出租房");
        click(edit.findViewById(R.id.tv_next));
        waitFor(edit::isFinishing);
        assertEquals("已修改的出租房", record(server.store.goods, house).get("content").getAsString());
        waitFor(() -> text(row(rentals, 0), R.id.tv_goods_name).equals("已修改的出租房"));

        longPress(row(rentals, 0).findViewById(R.id.rl_public_goods));
        // A long press must start no activity, only the delete dialog; confirming removes the row
        // and the record.
        assertNull(nextStarted(mine));
        confirm("是否删除该商品？");
        waitFor(() -> count(rentals) == 0);
        assertNull(record(server.store.goods, house));
    }

    @Test
    public void aListingWhosePhotosAreRemovedShowsNoneWhenItsRowIsReused() throws Exception {
        String me = loginAs("13800094003");
        String id = publishGoods(me, 1, "P-reuse", "换图的旧物");
        MyPublicActivity mine = myListings(0);
        RecyclerView old = tab(mine, "1");
        // The row is first bound with a picture, so its image view holds a drawable before the
        // photos are removed.
        waitFor(() -> count(old) == 1 && ((ImageView) row(old, 0).findViewById(R.id.iv_goods)).getDrawable() != null);
        JsonObject edit = json("id", id, "content", "换图的旧物");
        edit.add("sysAttachList", new JsonArray());
        // The edit empties the listing's attachments on the server, so the screen learns of it
        // only through the refreshes below.
        api(me, "POST", "/app/goods/edit", edit);
        pull(page(mine, "1").findViewById(R.id.public_refreshLayout), false);
        pull(page(mine, "1").findViewById(R.id.public_refreshLayout), false);
        awaitAnswers();
        // The rebound row must drop the old picture, not keep the drawable from its earlier
        // binding.
        assertNull(((ImageView) row(old, 0).findViewById(R.id.iv_goods)).getDrawable());
    }
}
