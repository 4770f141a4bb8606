package com.company.community.ui.collectpage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.dynamicpage.DynamicStateDetailsActivity;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.ui.goodspage.MarketHaoWuDetailsActivity;
import com.company.community.ui.searchpage.ContentTestBase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectActivityTest extends ContentTestBase {

    private static View page(CollectActivity collect, String type) {
        for (Fragment fragment : collect.getSupportFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("video")) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static View tab(CollectActivity collect, String type) {
        return page(collect, type).findViewById(R.id.rcv);
    }

    /** Selects the tab, waits for its one row and taps it; returns the screen started. */
    private static Intent open(CollectActivity collect, int tab, String title) {
        ((TabLayout) collect.findViewById(R.id.ty_collect)).getTabAt(tab).select();
        waitFor(() -> count(tab(collect, tab + "")) == 1);
        assertEquals(title, rowText(tab(collect, tab + ""), 0, R.id.tv_video_title));
        click(row(tab(collect, tab + ""), 0, R.id.rl_video));
        return nextStarted(collect);
    }

    private static void assertOpens(Intent intent, Class<?> screen, String id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean favoured(String targetId) {
        synchronized (server.store) {
            return server.store.favorites.toString().contains("\"targetId\":\"" + targetId + "\"");
        }
    }

    @Test
    public void eachTabListsItsKindAndOpensTheItemsScreen() throws Exception {
        String seller = token("13803400001");
        String[] ids = {goods(seller, 1, "C34", "J34二手自行车"), goods(seller, 3, "C34", "J34上门开锁"),
                goods(seller, 4, "C34", "J34整租一居"), post(seller, "C34", "J34 文字动态"), goods(seller, 2, "C34", "J34好物茶具")};
        String viewer = token("13803400002");
        for (String id : ids) {
            favorite(viewer, id);
        }
        loginAs("13803400002");
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_my));
        click(home.findViewById(R.id.ll_shoucang));
        CollectActivity collect = start(CollectActivity.class, nextStarted(home));
        assertOpens(open(collect, 0, "J34二手自行车"), MarketGoodsDetailsActivity.class, ids[0]);
        assertOpens(open(collect, 1, "J34上门开锁"), MarketGoodsDetailsActivity.class, ids[1]);
        assertOpens(open(collect, 2, "J34整租一居"), MarketDetailsActivity.class, ids[2]);
        assertOpens(open(collect, 3, "J34 文字动态"), DynamicStateDetailsActivity.class, ids[3]);
        assertOpens(open(collect, 4, "J34好物茶具"), MarketHaoWuDetailsActivity.class, ids[4]);
    }

    @Test
    public void pagesAndALongPressConfirmedRemovesTheItem() throws Exception {
        String seller = token("13803400003");
        String viewer = token("13803400004");
        String newest = null;
        for (int i = 0; i < 11; i++) {
            newest = goods(seller, 1, "C34", "J34收藏 " + i);
            favorite(viewer, newest);
        }
        loginAs("13803400004");
        CollectActivity collect = start(CollectActivity.class);
        waitFor(() -> count(tab(collect, "0")) == 10);
        loadMore(page(collect, "0").findViewById(R.id.video_refreshLayout));
        waitFor(() -> count(tab(collect, "0")) == 11);
        longPress(row(tab(collect, "0"), 0, R.id.rl_video));
        assertNull(nextStarted(collect));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该收藏？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(favoured(newest));
        longPress(row(tab(collect, "0"), 0, R.id.rl_video));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        waitFor(() -> count(tab(collect, "0")) == 10);
        assertFalse(favoured(newest));
        assertEquals("J34收藏 9", rowText(tab(collect, "0"), 0, R.id.tv_video_title));
    }
}
