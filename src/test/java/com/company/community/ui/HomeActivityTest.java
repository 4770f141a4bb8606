/*
 * Checks that tapping each bottom tab leaves exactly one of the five page fragments visible, the
 * one paired with that tab. Also checks that a failed location fix leaves the stored city
 * untouched.
 */
package com.company.community.ui;

import androidx.fragment.app.Fragment;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.ui.dynamicpage.DynamicStateFragment;
import com.company.community.ui.goodspage.MarketFragment;
import com.company.community.ui.homepage.HomeFragment;
import com.company.community.ui.mypage.MyFragment;
import com.company.community.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HomeActivityTest extends AppTest {
    @Test
    public void eachTabShowsItsPage() {
        HomeActivity home = start(HomeActivity.class);
        int[] tabs = {R.id.rl_home, R.id.rl_market, R.id.ll_dynamicstate, R.id.rl_message, R.id.rl_my};
        Class<?>[] pages = {HomeFragment.class, MarketFragment.class, DynamicStateFragment.class,
                com.company.community.ui.chatpage.MessageFragment.class, MyFragment.class};
        // Tabs are clicked from last to first. Tabs and pages share an index, so for example i = 1
        // pairs rl_market with MarketFragment.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(home.findViewById(tabs[i]));
            // Runs the click's fragment transactions now, so the hidden flags read below already
            // reflect it.
            home.getSupportFragmentManager().executePendingTransactions();
            int shown = 0;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // Only fragments of the five page types are counted; any other fragment the
                // manager holds is skipped.
                if (Arrays.asList(pages).contains(fragment.getClass())) {
                    assertEquals(fragment.getClass() == pages[i], !fragment.isHidden());
                    shown += fragment.isHidden() ? 0 : 1;
                }
            }
            assertEquals(1, shown);
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void aFailedLocationFixKeepsTheStoredPlace() {
        SPUtil.setString(RuntimeEnvironment.getApplication(), "cityName", "杭州市");
        // An empty location property is set for this start only and cleared in finally so later
        // tests run without it. The store must still hold cityName, and currentCityName must stay
        // unset.
        System.setProperty("community.location", "");
        try {
            start(HomeActivity.class);
            awaitAnswers();
        } finally {
            System.clearProperty("community.location");
        }
        assertEquals("杭州市", SPUtil.getString(RuntimeEnvironment.getApplication(), "cityName", ""));
        assertEquals("", SPUtil.getString(RuntimeEnvironment.getApplication(), "currentCityName", ""));
    }
}
