/*
 * Tests the market tab of HomeActivity against the test server. market() starts Home, clicks the
 * tab and runs the pending fragment transaction, so the tab's views can be found straight away.
 * Each test publishes type-2 goods under a community code and sets that code in SPUtil or in a
 * user's profile. It then checks the grid's rows, keyword search, community picking, paging by
 * ten, the login and logout events, retries after failed pages, and images in reused rows.
 */
package com.company.community.ui.goodspage;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.LoginOutEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MarketFragmentTest extends GoodsTestBase {

    private static HomeActivity market() {
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.rl_market));
        // Without running the pending transaction, the market fragment's views might not be
        // attached yet when callers look up R.id.rcv.
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }

    @Test
    public void theGridShowsTheCommunitysHaowuAndSearchesByKeyword() throws Exception {
        String seller = serverLogin("13800091001");
        publishGoods(seller, 2, "M-search", "好物茶具");
        publishGoods(seller, 2, "M-search", "好物花瓶");
        publishGoods(seller, 1, "M-search", "二手茶具");
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "M-search");
        HomeActivity home = market();
        RecyclerView grid = home.findViewById(R.id.rcv);
        waitFor(() -> count(grid) == 2);
        assertEquals("好物花瓶", text(row(grid, 0), R.id.tv_title));
        click(home.findViewById(R.id.iv_search));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_search).getVisibility());
        EditText search = home.findViewById(R.id.market_tv_search);
        // A search with empty text is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertToast("请输入搜索内容");
        search.setText("茶具");
        // The settle calls on both sides of the search make it run after the earlier load has
        // ended, and make the count read after the search's own answer. Only the type-2 tea set
        // matches "茶具".
        settle();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, count(grid));
        assertEquals("好物茶具", text(row(grid, 0), R.id.tv_title));
    }

    @Test
    public void aCommunityPickedInTheSearchReloadsTheGrid() throws Exception {
        publishGoods(serverLogin("13800091002"), 2, "B0FFA00003", "翠苑三区的绿植");
        HomeActivity home = market();
        // The location row starts the community search. The name of the place picked there fills
        // market_tv_location, and its code, which the goods were published under, reloads the
        // grid.
        click(home.findViewById(R.id.ll_community));
        Intent search = nextStarted(home);
        // The goods screen asks for CALL_COMMUNITY_SELECT_GOODS, while Home's location asks for
        // CALL_COMMUNITY_SELECT_HOME.
        assertEquals(BaseStatusData.CALL_COMMUNITY_SELECT_GOODS, search.getIntExtra("type", -1));
        pickCommunity(search, "翠苑三区");
        assertEquals("翠苑三区", text(home, R.id.market_tv_location));
        RecyclerView grid = home.findViewById(R.id.rcv);
        waitFor(() -> count(grid) > 0 && text(row(grid, 0), R.id.tv_title).equals("翠苑三区的绿植"));
    }

    @Test
    public void theGridPagesTenAtATime() throws Exception {
        String seller = serverLogin("13800091003");
        // 11 goods give a first page of 10. Loading more adds the 11th, which is 好物0 because rows
        // run newest first.
        for (int i = 0; i < 11; i++) publishGoods(seller, 2, "M-pages", "好物" + i);
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "M-pages");
        HomeActivity home = market();
        RecyclerView grid = home.findViewById(R.id.rcv);
        waitFor(() -> count(grid) == 10);
        pull(home.findViewById(R.id.market_refreshLayout), true);
        waitFor(() -> count(grid) == 11);
        assertEquals("好物0", text(row(grid, 10), R.id.tv_title));
    }

    @Test
    public void loggingInLoadsTheUsersCommunityAndLoggingOutResetsTheLabel() throws Exception {
        publishGoods(serverLogin("13800091004"), 2, "M-login", "登录后的好物");
        // The logged-in user's community comes from their server profile, not from SPUtil.
        setProfile(serverLogin("13800091005"), "communityCode", "M-login", "communityName", "社区M-login");
        HomeActivity home = market();
        // The guest load finishes before the login, so the rows checked next come from the login
        // event.
        settle();
        loginAs("13800091005");
        EventBus.getDefault().post(new LoginEventBus());
        RecyclerView grid = home.findViewById(R.id.rcv);
        waitFor(() -> count(grid) == 1 && text(row(grid, 0), R.id.tv_title).equals("登录后的好物"));
        EventBus.getDefault().post(new LoginOutEventBus());
        // Queued main-looper work runs here, so the label update from the logout event is done
        // before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("未选择社区", text(home, R.id.market_tv_location));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextPull() throws Exception {
        String seller = serverLogin("13800091006");
        for (int i = 0; i < 11; i++) publishGoods(seller, 2, "M-retry", "好物" + i);
        String user = loginAs("13800091007");
        setProfile(user, "communityCode", "M-retry", "communityName", "社区M-retry");
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "M-retry");
        HomeActivity home = market();
        RecyclerView grid = home.findViewById(R.id.rcv);
        waitFor(() -> count(grid) == 10);
        api(user, "POST", "/logout", json());
        pull(home.findViewById(R.id.market_refreshLayout), true);
        assertToast("登录状态已过期，请重新登录");
        loginAs("13800091007");
        // offline returns a Runnable that brings the list endpoint back when it runs.
        Runnable online = offline("/app/goods/goods/list");
        pull(home.findViewById(R.id.market_refreshLayout), true);
        assertToast("网络请求失败，请重试");
        online.run();
        pull(home.findViewById(R.id.market_refreshLayout), true);
        waitFor(() -> count(grid) == 11);
    }

    @Test
    public void aRowWithoutPicturesShowsNoneWhenItsRowIsReused() throws Exception {
        String seller = serverLogin("13800091008");
        String id = publishGoods(seller, 2, "M-reuse", "换图的好物");
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "M-reuse");
        HomeActivity home = market();
        RecyclerView grid = home.findViewById(R.id.rcv);
        waitFor(() -> count(grid) == 1 && ((ImageView) row(grid, 0).findViewById(R.id.iv_pg)).getDrawable() != null);
        JsonObject edit = json("id", id, "content", "换图的好物");
        edit.add("sysAttachList", new JsonArray());
        api(seller, "POST", "/app/goods/edit", edit);
        pull(home.findViewById(R.id.market_refreshLayout), false);
        pull(home.findViewById(R.id.market_refreshLayout), false);
        awaitAnswers();
        assertNull(((ImageView) row(grid, 0).findViewById(R.id.iv_pg)).getDrawable());
    }
}
