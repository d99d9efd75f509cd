/*
 * Supplies one ContractsPageFragment per ContractsPageTab, in list order, and computes the tab
 * titles once at construction. The search tab gets a sentinel instead of a string resource, and
 * getPageTitle turns that sentinel into null so that page has no title.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page.ContractsPageFragment;

import java.util.ArrayList;
import java.util.List;

class ContractsComplexViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Sentinel compared with equals in getPageTitle; it is never returned as a title.
     */
    private final String SEARCH_TAB = "SEARCH_TAB";
    private final List<ContractsPageTab> tabs;
    private final List<String> tabTitles;

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment for the position; FragmentPagerAdapter reuses an existing
        // fragment for that position instead of calling this again.
        return ContractsPageFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // For example, tabs [LAST_SEEN, SEARCH] give titles [last-seen text, SEARCH_TAB], so
        // position 1 returns null.
        return tabTitles.get(position).equals(SEARCH_TAB) ? null : tabTitles.get(position);
    }

    ContractsComplexViewPagerAdapter(Context context, FragmentManager fm, List<ContractsPageTab> tabs) {
        super(fm);
        this.tabs = tabs;
        // Titles follow the tab list's order, with one added per recognised tab.
        tabTitles = getTabTitles(context, this.tabs);
    }

    List<ContractsPageTab> getTabs() {
        return tabs;
    }

    private List<String> getTabTitles(Context context, List<ContractsPageTab> tabs) {
        List<String> tabTitles = new ArrayList<>();

        for (ContractsPageTab tab: tabs) {
            if (tab == ContractsPageTab.LAST_SEEN)
                tabTitles.add(context.getString(R.string.tab_contracts_last_seen));
            if (tab == ContractsPageTab.LIGHT)
                tabTitles.add(context.getString(R.string.tab_contracts_light));
            if (tab == ContractsPageTab.GAS)
                tabTitles.add(context.getString(R.string.tab_contracts_gas));
            if (tab == ContractsPageTab.SEARCH)
                tabTitles.add(SEARCH_TAB);
        }

        return tabTitles;
    }
}
