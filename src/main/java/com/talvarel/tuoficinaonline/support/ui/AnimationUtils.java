/*
 * Static helpers for View, ImageView and ProgressBar animations. They cover alpha fades that
 * change visibility, vertical slides by the view's own height, a drawable cross-fade and an
 * animated progress bar. Visibility acts as the state flag: each fade and slide checks it first,
 * so repeated calls are skipped or only retarget. End listeners set GONE or INVISIBLE so later
 * calls see the hidden state.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class AnimationUtils {

    /*Time in ms*/
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final long SLIDE_ANIM_DURATION = 600;

    /**
     * Fades in a View with an alpha animation.
     *
     * @param v View to fade-in.
     */
    public static void fadeIn(final View v) {
        fadeIn(v, null);
    }

    /**
     * Fades in a View with an alpha animation.
     *
     * @param v                View to fade-in.
     * @param animatorListener Listener which receives animation events.
     */
    public static void fadeIn(final View v, AnimatorListenerAdapter animatorListener) {
        // Already visible views are not reset to zero alpha, so a repeated call does not restart
        // the fade from zero; a running fade-out is turned back towards full alpha instead.
        if (v.getVisibility() == View.VISIBLE) {
            // The listener is replaced, so this call's listener rather than an earlier one
            // receives the animation events.
            v.animate().setListener(null).alpha(1f).setDuration(DEFAULT_ANIM_DURATION).setListener(animatorListener);
            return;
        }
        // Alpha is zeroed before the view becomes visible so it does not show at full opacity for
        // a frame.
        v.setAlpha(0f);
        v.setVisibility(View.VISIBLE);
        v.animate().alpha(1f).setDuration(DEFAULT_ANIM_DURATION).setListener(animatorListener);
    }

    /**
     * Fades out a View with an alpha animation.
     *
     * @param v View to fade-out.
     */
    public static void fadeOut(final View v) {
        // Only a visible view animates. It ends GONE, leaving the layout, with alpha still 0;
        // fadeIn on such a view sets alpha itself.
        if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE) {
            return;
        }
        v.animate().alpha(0f).setDuration(DEFAULT_ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same as fadeOut, but the view ends INVISIBLE, keeping its layout space.
     */
    public static void fadeOutInvisible(final View v) {
        if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE) {
            return;
        }
        v.animate().alpha(0f).setDuration(DEFAULT_ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Starts the view one height above its current Y and animates it back down over 600 ms. For
     * example, y=200 and height=80 start it at 120 and end at 200. A view not yet laid out has
     * height 0 and does not move.
     */
    public static void slideDownIn(final View v, AnimatorListenerAdapter animatorListenerAdapter) {
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }
        float toPosition = v.getY();
        v.setY(toPosition - v.getHeight());
        v.setVisibility(View.VISIBLE);
        v.animate().y(toPosition).setDuration(SLIDE_ANIM_DURATION).setListener(animatorListenerAdapter);
    }

    /**
     * Moves the view up by its height. On end it hides the view and restores the original Y, so a
     * later slideDownIn reads the resting position. Only INVISIBLE skips, so a GONE view still
     * animates. The caller's listener receives only onAnimationEnd.
     */
    public static void slideUpOut(final View v, AnimatorListenerAdapter animatorListenerAdapter) {
        if (v.getVisibility() == View.INVISIBLE) {
            return;
        }
        final float y = v.getY();

        v.animate().y(y - v.getHeight()).setDuration(SLIDE_ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.INVISIBLE);
                v.setY(y);
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(animation);
                }
            }
        });
    }

    /**
     * With no current drawable the resource is set directly. Otherwise old and new drawables
     * cross-fade over 300 ms. The ImageView keeps the TransitionDrawable, so the next swap fades
     * from that whole drawable.
     */
    public static void swapDrawable(ImageView imageView, @DrawableRes int resId) {
        if (imageView.getDrawable() == null) {
            imageView.setImageResource(resId);
            return;
        }
        Drawable[] drawables = getDrawables(imageView, resId);

        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
        transitionDrawable.setCrossFadeEnabled(true);
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(DEFAULT_ANIM_DURATION);
    }

    private static Drawable[] getDrawables(ImageView imageView, int resId) {
        Drawable firstDrawable = imageView.getDrawable();

        Drawable newDrawable = ContextCompat.getDrawable(imageView.getContext(), resId);

        return new Drawable[]{firstDrawable, newDrawable};
    }

    /**
     * Values are scaled by 1000 to keep three decimals in the integer progress. For example,
     * progress 2.5 and max 10 give max 10000 and a target of 2500, which is 25%. The bar animates
     * from its current progress over 1 s with deceleration.
     */
    public static void progressHorizontal(ProgressBar progressBar, double progress, double max) {
        progressBar.setMax((int) (max * 1000));
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", ((int) (progress * 1000)));
        animation.setDuration(1000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }
}
