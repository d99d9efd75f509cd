/*
 * Feeds the consumption pager from three parallel arrays, each read by position. The titles array
 * sets the page count, so all three must have the same length and order. getIndex turns a tab type
 * into its page position, or -1 when that tab is absent.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class ConsumptionAdapter extends FragmentStatePagerAdapter {

    private final Fragment[] fragments;
    private final String[] titles;
    private final ConsumptionTab[] types;

    ConsumptionAdapter(FragmentManager fm, Fragment[] fragments, String[] titles, ConsumptionTab[] types) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.types = types;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    public int getIndex(ConsumptionTab type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
