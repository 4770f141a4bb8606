package com.company.community.base;

import androidx.fragment.app.Fragment;

import com.company.community.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Tab fragments style the host's status bar; each registers with EventBus itself.
 */
public class BaseFragment extends Fragment {

    /**
     * A white status bar with dark text above the content.
     */
    protected void resetBar() {
        ImmersionBar.with(getActivity()).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    /**
     * A transparent status bar over the content.
     */
    protected void hideBar() {
        ImmersionBar.with(getActivity()).transparentStatusBar().statusBarDarkFont(false).fitsSystemWindows(false).init();
    }
}
