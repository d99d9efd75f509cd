/*
 * Binds the contracts pager to its custom tab layout. The constructor adds a page listener that
 * hides the soft keyboard whenever a page is selected, and setup later attaches the adapter and
 * gives the tab layout the same tab list.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex;

import androidx.viewpager.widget.ViewPager;

import com.talvarel.tuoficinaonline.support.customviews.ContractsTabLayout;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;

class ContractsComplexTabsManager {
    private final ViewPager viewPager;
    private final ContractsTabLayout tabLayout;

    ContractsComplexTabsManager(ViewPager viewPager, ContractsTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard is hidden on every page selection, whether it comes from a tap or
                // from code.
                KeyboardUtils.hide(viewPager);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setup(ContractsComplexViewPagerAdapter adapter) {
        // The adapter is set before binding, so the tab layout sees the pages when
        // setupWithViewPager runs.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setup(adapter.getTabs());
    }
}
