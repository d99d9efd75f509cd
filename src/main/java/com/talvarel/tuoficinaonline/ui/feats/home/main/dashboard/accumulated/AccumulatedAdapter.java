/*
 * Hands a ViewPager the fragments of a given array by index, counting pages by the array's length.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager over the accumulated pages, in the order they are given.
 */
public class AccumulatedAdapter extends FragmentStatePagerAdapter {

    private final Fragment[] pages;

    public AccumulatedAdapter(FragmentManager fm, Fragment[] pages) {
        super(fm);
        // Stores a reference to the caller's array; getItem and getCount read it on every call.
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
