/*
 * Sizes the tabs of a tab layout from a list of contract page tabs. setup records the tab count
 * and the position of the last-seen tab, sets an icon on the search tab if the list has one, then
 * resizes every tab view. It must run after the tabs have been added, or getTabAt returns null and
 * the icon is skipped. Widths come from getWidth, so before layout every tab gets zero width.
 */
package com.talvarel.tuoficinaonline.support.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;

import java.util.List;

public class ContractsTabLayout extends TabLayout {

    private static final int TABLAYOUT_CONTAINER_INDEX = 0;

    private int totalTabs;

    /**
     * Holds the indexOf result, so -1 means the list has no last-seen tab and no tab is doubled.
     */
    private int lastSeenIndex = -1;

    public ContractsTabLayout(Context context) {
        super(context);
    }

    public ContractsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContractsTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(List<ContractsPageTab> pageadapterTabs) {
        totalTabs = pageadapterTabs.size();
        lastSeenIndex = pageadapterTabs.indexOf(ContractsPageTab.LAST_SEEN);
        int searchTabIndex = pageadapterTabs.indexOf(ContractsPageTab.SEARCH);
        if (searchTabIndex != -1) {
            Tab searchTab = getTabAt(searchTabIndex);
            if (searchTab != null) {
                searchTab.setIcon(R.drawable.selector_contract_tab_search);
            }
        }

        resizeTabs();
    }

    // The "last seen" tab, if present, takes twice the width of the others.
    private void resizeTabs() {
        if (totalTabs == 0) {
            return;
        }
        // The last-seen tab counts as two shares. For example, width 1000 with four tabs including
        // last seen gives 1000/5 = 200, so that tab gets 400 and the rest 200; without it each
        // gets 250.
        int viewWidth = getWidth() / (totalTabs + (lastSeenIndex != -1 ? 1 : 0));

        // Assumes the tab views sit in the first child of TabLayout.
        ViewGroup tabStrip = (ViewGroup) getChildAt(TABLAYOUT_CONTAINER_INDEX);
        int tabContainerChildren = tabStrip.getChildCount();

        for (int i = 0; i < tabContainerChildren; i++) {
            LinearLayout tab = (LinearLayout) tabStrip.getChildAt(i);
            tab.getLayoutParams().width = (i == lastSeenIndex) ? 2*viewWidth : viewWidth;
        }
    }
}
