/*
 * Tests Home's sections. Each section is a HomePagerFragment whose "type" argument chooses the
 * goods type it lists, and homeRows finds a section's list by that type. Goods are published on
 * the server under a community code that is set in SPUtil or in the logged-in user's profile. The
 * tests then check what each section lists, which screen a row opens, how a community is picked,
 * paging by ten, a retry after a failed page, and that logging in replaces the rows loaded as a
 * guest.
 */
package com.company.community.ui.homepage;

import android.content.Intent;

import com.company.community.R;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.LoginEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.goodspage.GoodsTestBase;
import com.company.community.ui.goodspage.MarketDetailsActivity;
import com.company.community.ui.goodspage.MarketGoodsDetailsActivity;
import com.company.community.utils.SPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class HomeFragmentTest extends GoodsTestBase {

    @Test
    public void guestSeesEachSectionAndARowAsksToLogIn() throws Exception {
        String seller = serverLogin("13800090001");
        publishGoods(seller, 1, "H-guest", "闲置台灯");
        publishGoods(seller, 3, "H-guest", "上门保洁");
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "H-guest");
        HomeActivity home = start(HomeActivity.class);
        // Only types 1 and 3 were published, so those sections get one row each and the type-4
        // section stays empty.
        waitFor(() -> count(homeRows(home, "1")) == 1 && count(homeRows(home, "3")) == 1);
        assertEquals(0, count(homeRows(home, "4")));
        assertEquals("闲置台灯", text(row(homeRows(home, "1"), 0), R.id.tv_title));
        // Home's list shows the price as "￥12.5", with no trailing zero, unlike the "12.50" on the
        // details screens.
        assertEquals("￥12.5", text(row(homeRows(home, "1"), 0), R.id.tv_price));
        click(row(homeRows(home, "1"), 0).findViewById(R.id.rl_root));
        // A guest's row click starts LoginActivity instead of a details screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void loggedInUserIsLoadedByTheUserInfoEventAndOpensTheDetailsOfTheRowsType() throws Exception {
        String seller = serverLogin("13800090002");
        String house = publishGoods(seller, 4, "H-user", "整租两居");
        String service = publishGoods(seller, 3, "H-user", "管道疏通");
        // The community here comes from the user's profile, because nothing is set in SPUtil.
        setProfile(loginAs("13800090003"), "communityCode", "H-user", "communityName", "社区H-user");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> count(homeRows(home, "4")) == 1 && count(homeRows(home, "3")) == 1);
        // A type-4 row opens MarketDetailsActivity and a type-3 row opens
        // MarketGoodsDetailsActivity, each with the goods id as "id".
        click(row(homeRows(home, "4"), 0).findViewById(R.id.rl_root));
        Intent details = nextStarted(home);
        assertEquals(MarketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(house, details.getStringExtra("id"));
        click(row(homeRows(home, "3"), 0).findViewById(R.id.rl_root));
        details = nextStarted(home);
        assertEquals(MarketGoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(service, details.getStringExtra("id"));
    }

    @Test
    public void aCommunityPickedInTheSearchReloadsEverySection() throws Exception {
        publishGoods(serverLogin("13800090004"), 1, "B0FFA00002", "翠苑二区的自行车");
        loginAs("13800090006");
        HomeActivity home = start(HomeActivity.class);
        // The sticky UserInfoEventBus shows that the user's info has loaded, so the "请选择社区" label
        // is read after the profile was applied. This user's profile has no community.
        waitFor(() -> EventBus.getDefault().getStickyEvent(UserInfoEventBus.class) != null);
        assertEquals("请选择社区", text(home, R.id.tv_location));
        click(home.findViewById(R.id.tv_location));
        Intent search = nextStarted(home);
        // Home's location asks the search for CALL_COMMUNITY_SELECT_HOME.
        assertEquals(BaseStatusData.CALL_COMMUNITY_SELECT_HOME, search.getIntExtra("type", -1));
        pickCommunity(search, "翠苑二区");
        assertEquals("翠苑二区", text(home, R.id.tv_location));
        // The picked place's code is the one the bicycle was published under, so the type-1
        // section reloads with it.
        waitFor(() -> count(homeRows(home, "1")) > 0 && text(row(homeRows(home, "1"), 0), R.id.tv_title).equals("翠苑二区的自行车"));
    }

    @Test
    public void aSectionPagesTenRowsAtATime() throws Exception {
        String seller = serverLogin("13800090005");
        // 11 type-3 goods give a first page of 10. A load-more pull on the list's parent
        // SmartRefreshLayout then adds 服务0, the oldest, as row 10.
        for (int i = 0; i < 11; i++) publishGoods(seller, 3, "H-pages", "服务" + i);
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "H-pages");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> count(homeRows(home, "3")) == 10);
        pull((SmartRefreshLayout) homeRows(home, "3").getParent(), true);
        waitFor(() -> count(homeRows(home, "3")) == 11);
        assertEquals("服务0", text(row(homeRows(home, "3"), 10), R.id.tv_title));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextPull() throws Exception {
        String seller = serverLogin("13800090007");
        for (int i = 0; i < 11; i++) publishGoods(seller, 3, "H-retry", "重试" + i);
        String user = loginAs("13800090008");
        setProfile(user, "communityCode", "H-retry", "communityName", "社区H-retry");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> count(homeRows(home, "3")) == 10);
        api(user, "POST", "/logout", json());
        // This pull fails after the server logout. The next pull, made after logging in again,
        // must still bring the 11th row, so the failed page was not counted as loaded.
        pull((SmartRefreshLayout) homeRows(home, "3").getParent(), true);
        assertToast("登录状态已过期，请重新登录");
        loginAs("13800090008");
        pull((SmartRefreshLayout) homeRows(home, "3").getParent(), true);
        waitFor(() -> count(homeRows(home, "3")) == 11);
    }

    @Test
    public void theUsersRowsReplaceTheRowsPagedBeforeLogin() throws Exception {
        String seller = serverLogin("13800090009");
        for (int i = 0; i < 11; i++) publishGoods(seller, 3, "H-before", "登录前" + i);
        publishGoods(seller, 3, "H-after", "登录后的服务");
        setProfile(serverLogin("13800090010"), "communityCode", "H-after", "communityName", "社区H-after");
        SPUtil.setString(RuntimeEnvironment.getApplication(), "communityCode", "H-before");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> count(homeRows(home, "3")) == 10);
        pull((SmartRefreshLayout) homeRows(home, "3").getParent(), true);
        waitFor(() -> count(homeRows(home, "3")) == 11);
        loginAs("13800090010");
        EventBus.getDefault().post(new LoginEventBus());
        waitFor(() -> count(homeRows(home, "3")) == 1);
        assertEquals("登录后的服务", text(row(homeRows(home, "3"), 0), R.id.tv_title));
    }
}
