/*
 * Supplies a ViewPager with the given fragments by position. The list is stored as passed, so its
 * order sets the page order and its size sets the page count.
 */
package com.company.community.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager pages, one per fragment of the list; only the page shown is resumed.
 */
public class BaseMainAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public BaseMainAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
