/*
 * Wraps a ViewPager. The constructor installs a FadePageTransformer at once, with reverse drawing
 * order off. setupPages attaches the adapter later, so the transformer is already in place before
 * any page is shown.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated;

import androidx.viewpager.widget.ViewPager;

import com.talvarel.tuoficinaonline.support.customviews.FadePageTransformer;

/**
 * Drives the accumulated chart pager: pages fade in place instead of sliding.
 */
public class AccumulatedRenderer {

    private final ViewPager viewPager;

    public AccumulatedRenderer(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setPageTransformer(false, new FadePageTransformer());
    }

    public void setupPages(AccumulatedAdapter adapter) {
        viewPager.setAdapter(adapter);
    }
}
