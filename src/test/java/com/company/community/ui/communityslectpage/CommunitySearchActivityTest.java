/*
 * Robolectric tests for the community picker, started either directly or by tapping a button on a
 * calling screen. Each test first grants or withholds location permission and then waits until the
 * nearby list holds its first page of 10 rows. It then checks the picker and, after a row is
 * chosen, what the caller displays. allowLocation must run before the picker starts, or the
 * permission explanation dialog appears, as the permission test shows. openPicker starts the
 * picker from the intent the caller fired, and pickFirst chooses row 0 and expects the picker to
 * close. The permission and city tests read results back from SPUtil preferences.
 */
package com.company.community.ui.communityslectpage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.publiccreatepage.PublicDynamicStateActivity;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.company.community.ui.userpage.UserInfoActivity;
import com.company.community.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunitySearchActivityTest extends AppTest {
    /**
     * All three location permissions, granted together by allowLocation; the permission test
     * checks that the picker's request includes the first one, fine location.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    /** Taps the caller's community button and waits for the picker's nearby list. */
    private static CommunitySearchActivity openPicker(Activity caller, int button) {
        click(caller.findViewById(button));
        // Robolectric records a started activity's intent without launching it, so the picker is
        // started by hand from that intent, keeping whatever extras the caller put in it.
        CommunitySearchActivity picker = start(CommunitySearchActivity.class, nextStarted(caller));
        // A page holds 10 rows, so this wait means the location-based query has answered before
        // the caller touches the list.
        waitFor(() -> count(picker.findViewById(R.id.rcv)) == 10);
        return picker;
    }

    private static void pickFirst(CommunitySearchActivity picker) {
        // Choosing a row hands the community back to the screen that started the picker and must
        // close the picker; callers then expect row 0's name.
        click(row(picker.findViewById(R.id.rcv), 0).findViewById(R.id.rl_search_school));
        assertTrue(picker.isFinishing());
    }

    /**
     * Fires the keyboard's search action, the route a user takes; both picker screens use this box
     * id, so the helper serves either one.
     */
    private static void search(Activity activity, String keyword) {
        EditText box = activity.findViewById(R.id.search_edt_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homePicksANearbyCommunity() {
        allowLocation();
        HomeActivity home = start(HomeActivity.class);
        CommunitySearchActivity picker = openPicker(home, R.id.tv_location);
        RecyclerView list = picker.findViewById(R.id.rcv);
        // Before any city is chosen, the header shows the located city.
        assertEquals("杭州市", text(picker, R.id.tv_cityname));
        assertEquals("翠苑一区", text(row(list, 0), R.id.tv_school_name));
        // Row 0 is the nearest community, with its distance in metres; row 9 is the last row of
        // the first page.
        assertEquals("522m", text(row(list, 0), R.id.tv_school_distance));
        assertEquals("嘉绿苑", text(row(list, 9), R.id.tv_school_name));
        pickFirst(picker);
        assertEquals("翠苑一区", text(home, R.id.tv_location));
    }

    @Test
    public void pagesNearbyAndSearchesTheWholeCityByKeyword() throws Exception {
        allowLocation();
        CommunitySearchActivity picker = start(CommunitySearchActivity.class);
        RecyclerView list = picker.findViewById(R.id.rcv);
        waitFor(() -> count(list) == 10);
        // Pulling up loads the next page, which adds 4 rows and brings the list to 14.
        pull(picker.findViewById(R.id.ss_refreshLayout), true);
        waitFor(() -> count(list) == 14);
        assertEquals("蒋村花园", text(row(list, 13), R.id.tv_school_name));
        // A keyword search returns 3 matches, and it hides both the nearby title and each row's
        // distance.
        search(picker, "新村");
        waitFor(() -> count(list) == 3);
        assertEquals(View.GONE, picker.findViewById(R.id.tv_community_title).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_school_distance).getVisibility());
        // A keyword with no match shows the no-data view.
        search(picker, "没有这个小区");
        waitFor(() -> picker.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        ((EditText) picker.findViewById(R.id.search_edt_search)).setText("");
        // Clearing the box, without pressing search, brings back the first nearby page and its
        // title.
        waitFor(() -> count(list) == 10);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_community_title).getVisibility());
    }

    /** The shown dialog explaining the location permission, or null. */
    private static Dialog locationDialog() {
        // All dialogs shown so far are searched, matched by title text, so the explanation dialog
        // is found even when another was shown after it; the isShowing check skips one already
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tv_title);
            if (dialog.isShowing() && title != null && title.getText().toString().equals("位置权限使用说明")) return dialog;
        }
        return null;
    }

    @Test
    public void locationPermissionIsAskedAfterItsExplanationAndARefusalIsRemembered() {
        // No permission is granted here, so starting the picker shows the explanation dialog.
        CommunitySearchActivity picker = start(CommunitySearchActivity.class);
        // The system permission request is made only after the dialog is confirmed.
        click(locationDialog().findViewById(R.id.btn_submit));
        assertNull(locationDialog());
        assertTrue(Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions).contains(LOCATION[0]));
        // A second picker is refused: cancelling stores isShowDialog as false, and the default of
        // true makes the assertion fail if nothing was stored.
        CommunitySearchActivity refused = start(CommunitySearchActivity.class);
        click(locationDialog().findViewById(R.id.btn_cancel));
        assertNull(locationDialog());
        assertFalse(SPUtil.getBoolean(refused, "isShowDialog", true));
        // A third start reads that flag and shows no dialog at all.
        start(CommunitySearchActivity.class);
        assertNull(locationDialog());
    }

    @Test
    public void eachCallerShowsTheCommunityPicked() throws Exception {
        allowLocation();
        loginAs("13803500001");
        HomeActivity home = start(HomeActivity.class);
        // Each tab is opened before its picker button is tapped.
        click(home.findViewById(R.id.rl_market));
        pickFirst(openPicker(home, R.id.ll_community));
        assertEquals("翠苑一区", text(home, R.id.market_tv_location));
        click(home.findViewById(R.id.ll_dynamicstate));
        pickFirst(openPicker(home, R.id.iv_select_school));
        // On the dynamic tab, the picked name goes into the custom view of tab 1.
        View tab = ((TabLayout) home.findViewById(R.id.ty_ds)).getTabAt(1).getCustomView();
        assertEquals("翠苑一区", ((TextView) tab.findViewById(R.id.tab_item_text)).getText().toString());
        // These callers are separate screens, and PublicGoodsActivity is given type 1 in its
        // intent.
        Activity[] callers = {start(UserInfoActivity.class),
                start(PublicGoodsActivity.class, new Intent(home, PublicGoodsActivity.class).putExtra("type", "1")),
                start(PublicDynamicStateActivity.class)};
        // Each pair matches the caller at the same index: first the button that opens the picker,
        // then the text view that must show the pick.
        int[][] views = {{R.id.rl_community, R.id.tv_community}, {R.id.ll_school, R.id.tv_school}, {R.id.ll_school, R.id.tv_school}};
        for (int i = 0; i < callers.length; i++) {
            pickFirst(openPicker(callers[i], views[i][0]));
            assertEquals("翠苑一区", text(callers[i], views[i][1]));
        }
    }

    @Test
    public void aCityFromTheServersListIsSearchedAndTheLocatedCityComesBack() {
        allowLocation();
        CommunitySearchActivity picker = start(CommunitySearchActivity.class);
        waitFor(() -> count(picker.findViewById(R.id.rcv)) == 10);
        // The second page is loaded first, so the reset to a first page of 10 after switching city
        // is visible.
        pull(picker.findViewById(R.id.ss_refreshLayout), true);
        waitFor(() -> count(picker.findViewById(R.id.rcv)) == 14);
        click(picker.findViewById(R.id.ll_search_city));
        CitySearchActivity cities = start(CitySearchActivity.class, nextStarted(picker));
        RecyclerView groups = cities.findViewById(R.id.rcv);
        // The city picker lists groups, 3 here; each group holds its own nested list under id rv.
        waitFor(() -> count(groups) == 3);
        assertEquals("杭州市", text(cities, R.id.tv_cityname));
        assertEquals("S", text(row(groups, 2), R.id.tv_title));
        // The click reaches through two lists: group row 2, titled S, then row 0 of its nested
        // city list.
        click(row(row(groups, 2).findViewById(R.id.rv), 0).findViewById(R.id.rl_search_city));
        assertTrue(cities.isFinishing());
        // Choosing a city closes the city picker, renames the community picker's header and stores
        // the city's code under currentCityCode.
        assertEquals("上海市", text(picker, R.id.tv_cityname));
        assertEquals("021", SPUtil.getString(picker, "currentCityCode", ""));
        waitFor(() -> count(picker.findViewById(R.id.rcv)) == 10);
        // The keyword search now runs in the chosen city and returns 5 matches, against 3 in the
        // located city earlier.
        search(picker, "新村");
        waitFor(() -> count(picker.findViewById(R.id.rcv)) == 5);
        assertEquals("曹杨新村", text(row(picker.findViewById(R.id.rcv), 0), R.id.tv_school_name));

        click(picker.findViewById(R.id.ll_search_city));
        CitySearchActivity again = start(CitySearchActivity.class, nextStarted(picker));
        // Opened again once a city has been chosen, the city picker stays open.
        assertFalse(again.isFinishing());
        // Searching cities narrows the groups to 1, which holds the matching city.
        search(again, "南");
        waitFor(() -> count(again.findViewById(R.id.rcv)) == 1);
        assertEquals("南京市", text(row(row(again.findViewById(R.id.rcv), 0).findViewById(R.id.rv), 0), R.id.tv_city_name));
        // Tapping the current-city entry restores the located city and its code, replacing the
        // earlier choice.
        click(again.findViewById(R.id.ll_current_city));
        assertTrue(again.isFinishing());
        assertEquals("杭州市", text(picker, R.id.tv_cityname));
        assertEquals("0571", SPUtil.getString(picker, "currentCityCode", ""));
    }
}
