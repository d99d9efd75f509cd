/*
 * Turns page swipes into a cross-fade: pages stay in place and their opacity follows their
 * distance from the centre.
 */
package com.talvarel.tuoficinaonline.support.customviews;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {
    public void transformPage(View view, float position) {
        // Cancels the pager's own horizontal shift so pages stack instead of sliding.
        view.setTranslationX(view.getWidth() * -position);

        if (position <= -1.0F || position >= 1.0F) {
            view.setAlpha(0.0F);

        } else if (position == 0.0F) {
            view.setAlpha(1.0F);
            view.setTranslationX(0.0f);

        } else {
            // For example, position 0.25 gives alpha 0.75.
            view.setAlpha(1.0F - Math.abs(position));
        }
    }
}
