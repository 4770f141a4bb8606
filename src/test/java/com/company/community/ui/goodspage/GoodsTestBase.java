package com.company.community.ui.goodspage;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.ui.homepage.HomePagerFragment;

import org.robolectric.shadows.ShadowDialog;

/** Home's sections, the community picked for them and the loading dialog, for the goods screens' tests. */
public abstract class GoodsTestBase extends AppTest {

    /** The rows of Home's section of this type. */
    protected static RecyclerView homeRows(HomeActivity home, String type) {
        for (Fragment fragment : fragments(home.getSupportFragmentManager())) {
            if (fragment instanceof HomePagerFragment && type.equals(fragment.getArguments().getString("type"))) {
                return fragment.getView().findViewById(R.id.rv_home);
            }
        }
        throw new AssertionError("no section " + type);
    }

    /** Opens the community search the screen started and picks the place with this title there. */
    protected static void pickCommunity(Intent started, String title) {
        CommunitySearchActivity search = start(CommunitySearchActivity.class, started);
        RecyclerView places = search.findViewById(R.id.rcv);
        waitFor(() -> count(places) > 0);
        for (int i = 0; i < count(places); i++) {
            if (text(row(places, i), R.id.tv_school_name).equals(title)) {
                click(row(places, i).findViewById(R.id.rl_search_school));
                return;
            }
        }
        throw new AssertionError("no place " + title);
    }

    /** Waits until no loading dialog is showing (the screen's answers have arrived). */
    protected static void settle() {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                ViewGroup content = dialog.findViewById(android.R.id.content);
                if (dialog.isShowing() && content != null && content.getChildAt(0) instanceof ProgressBar) return false;
            }
            return true;
        });
    }
}
