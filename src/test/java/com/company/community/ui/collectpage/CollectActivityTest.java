/*
 * Tests the favourites screen. favorite() stores favourites through the API, and page() and tab()
 * find a tab's list by the "video" argument each fragment holds, which is the tab index as a
 * string. Five tabs are checked for the details screen each item opens. Further tests cover
 * paging, removal by long press after confirmation, and the posts fragment's sticky empty mark and
 * its retry after an expired token and a network failure.
 */
package com.company.community.ui.collectpage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.bean.event.collect.CollectDynamicStateEmptyEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.fragment.collect.CollectDynamicStateFragment;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.ui.goodspage.MarketHaoWuDetailsActivity;
import com.company.community.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CollectActivityTest extends AppTest {

    private static View page(CollectActivity collect, String type) {
        for (Fragment fragment : collect.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created yet are skipped; if none matches, the
            // AssertionError names the type asked for.
            if (type.equals(fragment.getArguments().getString("video")) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView tab(CollectActivity collect, String type) {
        return page(collect, type).findViewById(R.id.rcv);
    }

    /** Selects the tab, waits for its one row and taps it; returns the screen started. */
    private static Intent open(CollectActivity collect, int tab, String title) {
        ((TabLayout) collect.findViewById(R.id.ty_collect)).getTabAt(tab).select();
        // tab + "" turns the index into the string key that page() compares, for example 2 becomes
        // "2".
        waitFor(() -> count(tab(collect, tab + "")) == 1);
        assertEquals(title, text(row(tab(collect, tab + ""), 0), R.id.tv_video_title));
        click(row(tab(collect, tab + ""), 0).findViewById(R.id.rl_video));
        return nextStarted(collect);
    }

    private static void assertOpens(Intent intent, Class<?> screen, String id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    private void favorite(String userId, String targetId) throws Exception {
        api(userId, "POST", "/app/user/favorite", json("targetId", targetId));
    }

    @Test
    public void eachTabListsItsKindAndOpensTheItemsScreen() throws Exception {
        String seller = serverLogin("13803400001");
        // Array order matches tab order 0 to 4. Goods types 1 and 3 open
        // MarketGoodsDetailsActivity, 4 opens MarketDetailsActivity, 2 opens
        // MarketHaoWuDetailsActivity, and the post opens DynamicStateDetailsActivity.
        String[] ids = {publishGoods(seller, 1, "C34", "J34二手自行车"), publishGoods(seller, 3, "C34", "J34上门开锁"),
                publishGoods(seller, 4, "C34", "J34整租一居"), publishPost(seller, "C34", "J34 文字动态"), publishGoods(seller, 2, "C34", "J34好物茶具")};
        String viewer = loginAs("13803400002");
        for (String id : ids) {
            favorite(viewer, id);
        }
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_my));
        click(home.findViewById(R.id.ll_shoucang));
        // The intent that home started from the favourites button is handed to start, so the
        // screen opens with the extras home supplied.
        CollectActivity collect = start(CollectActivity.class, nextStarted(home));
        assertOpens(open(collect, 0, "J34二手自行车"), MarketGoodsDetailsActivity.class, ids[0]);
        assertOpens(open(collect, 1, "J34上门开锁"), MarketGoodsDetailsActivity.class, ids[1]);
        assertOpens(open(collect, 2, "J34整租一居"), MarketDetailsActivity.class, ids[2]);
        assertOpens(open(collect, 3, "J34 文字动态"), DynamicStateDetailsActivity.class, ids[3]);
        assertOpens(open(collect, 4, "J34好物茶具"), MarketHaoWuDetailsActivity.class, ids[4]);
    }

    @Test
    public void pagesAndALongPressConfirmedRemovesTheItem() throws Exception {
        String seller = serverLogin("13803400003");
        String viewer = loginAs("13803400004");
        String newest = null;
        // 11 favourites give a first page of 10 and one more after a load-more; newest keeps the
        // last published id, which shows at the top.
        for (int i = 0; i < 11; i++) {
            newest = publishGoods(seller, 1, "C34", "J34收藏 " + i);
            favorite(viewer, newest);
        }
        CollectActivity collect = start(CollectActivity.class);
        waitFor(() -> count(tab(collect, "0")) == 10);
        pull(page(collect, "0").findViewById(R.id.video_refreshLayout), true);
        waitFor(() -> count(tab(collect, "0")) == 11);
        // A long press opens a confirm dialog instead of the item's screen; cancelling keeps the
        // favourite on the server.
        longPress(row(tab(collect, "0"), 0).findViewById(R.id.rl_video));
        assertNull(nextStarted(collect));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该收藏？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(has(server.store.favorites, "targetId", newest));
        longPress(row(tab(collect, "0"), 0).findViewById(R.id.rl_video));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        // Confirming removes the newest favourite: the list drops to 10 and the top row becomes
        // "J34收藏 9", the next newest.
        waitFor(() -> count(tab(collect, "0")) == 10);
        assertFalse(has(server.store.favorites, "targetId", newest));
        assertEquals("J34收藏 9", text(row(tab(collect, "0"), 0), R.id.tv_video_title));
    }

    @Test
    public void collectedPostsShowAStickyEmptyMarkAndRetryAFailedPage() throws Exception {
        String author = serverLogin("13803400005");
        String viewer = loginAs("13803400006");
        for (int i = 0; i < 21; i++) {
            favorite(viewer, publishPost(author, "C34", "J34收藏动态 " + i));
        }
        // The empty event is posted sticky before the fragment exists, so the fragment shows its
        // no-data view right after commitNow while its 21 posts still load.
        EventBus.getDefault().postSticky(new CollectDynamicStateEmptyEventBus());
        CollectActivity collect = start(CollectActivity.class);
        CollectDynamicStateFragment posts = CollectDynamicStateFragment.newInstance("");
        // The fragment is added straight over the activity's content view with commitNow, so its
        // view exists at once.
        collect.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();
        assertEquals(View.VISIBLE, posts.getView().findViewById(R.id.rl_nodata).getVisibility());
        RecyclerView list = posts.getView().findViewById(R.id.rcv);
        waitFor(() -> count(list) == 20);
        String token = SPUtil.getString(collect, "token", "");
        // Swapping in "expired" makes the load-more fail with the expiry toast; the real token is
        // restored afterwards.
        SPUtil.setString(collect, "token", "expired");
        pull(posts.getView().findViewById(R.id.dsd_refreshLayout), true);
        assertToast("登录状态已过期，请重新登录");
        SPUtil.setString(collect, "token", token);
        // With the page endpoint offline, the load-more fails with the network toast. After
        // online.run() the same pull loads the 21st post, so the failed page is requested again
        // rather than skipped.
        Runnable online = offline("/app/user/favorite/dynamic/page");
        pull(posts.getView().findViewById(R.id.dsd_refreshLayout), true);
        assertToast("网络请求失败，请重试");
        online.run();
        pull(posts.getView().findViewById(R.id.dsd_refreshLayout), true);
        waitFor(() -> count(list) == 21);
    }
}
