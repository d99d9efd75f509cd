/*
 * Owns the consumption screen's tab strip and pager. setAdapter attaches the pages, links the tabs
 * to the pager, reports the first page as selected and replays any tab request made before the
 * adapter existed. Page changes reach the listener as positions. The loading view is hidden once
 * the content or the lock message is shown.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.customviews.PagingViewPager;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate;

class ConsumptionView extends BaseFragmentView {

    private static final int FIRST_PAGE = 0;

    private final ConsumptionListener listener;

    private TabLayout tabLayout;
    private PagingViewPager viewPager;
    private ConsumptionAdapter adapter;
    /**
     * Set when navigate is called before any adapter exists, and replayed by setAdapter.
     */
    private ConsumptionTab pendingTab;
    private ConstraintLayout loading;
    private FeedbackDelegate feedbackDelegate;

    ConsumptionView(ConsumptionListener eventListener) {
        super(R.layout.consumption_fragment);
        listener = eventListener;
    }

    @Override
    protected void setUpView(View root) {
        feedbackDelegate = new FeedbackDelegate(root);
        tabLayout = root.findViewById(R.id.consumption_fragment_tablayout);
        viewPager = root.findViewById(R.id.consumption_fragment_viewpager);
        loading = root.findViewById(R.id.consumption_loading);
        viewPager.setSwipePageEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Only the position is forwarded; the listener maps it back to a tab type.
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    void setAdapter(ConsumptionAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager does not report its initial page through onPageSelected, so position 0 is
        // reported here by hand.
        listener.onPageSelected(FIRST_PAGE);
        if (pendingTab != null) navigate(pendingTab);
    }

    void navigate(ConsumptionTab type) {
        // Asked for before setAdapter (the tabs wait for the itemization preload): done once they are set.
        if (adapter == null) {
            pendingTab = type;
            return;
        }
        int index = adapter.getIndex(type);
        // A type with no tab in the adapter gives -1 and is ignored, leaving the current page as
        // it is.
        if (isValidTabIndex(index)) {
            viewPager.setCurrentItem(index);
        }
    }

    void showConsumptionInfo() {
        loading.setVisibility(View.GONE);
    }

    void showSectionLocked(String titleMessage, String contentMessage) {
        loading.setVisibility(View.GONE);
        feedbackDelegate.showSectionLocked(titleMessage, contentMessage);
    }

    private boolean isValidTabIndex(int index) {
        return index >= 0;
    }

    interface ConsumptionListener {

        void onPageSelected(int position);
    }
}
