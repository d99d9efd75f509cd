/*
 * Draws a faint full-circle track and, over it, an accent-coloured arc whose sweep is
 * drawnProgress times 360 degrees. setProgress builds a fresh ValueAnimator from the fraction now
 * on screen to the clamped target, and each frame stores the animated value and redraws. The
 * listener is told when an animation finishes on its own. An animation cut short by a newer
 * setProgress or by detaching reports nothing.
 */
package com.talvarel.tuoficinaonline.support.customcharts.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Circular progress ring. The progress arc starts at the top and runs clockwise; a new progress is
 * animated from the current one. The view has no indeterminate mode, so only onProgressEnd is
 * reported.
 */
public class AnimatedCircleProgressView extends View {

    private static final long ANIMATION_DURATION_MS = 800L;
    private static final float STROKE_WIDTH_DP = 8f;
    private static final float START_ANGLE = -90f;
    private static final float FULL_CIRCLE = 360f;
    /**
     * ARGB colour: black with low alpha, so the track reads as a pale ring over any background.
     */
    private static final int TRACK_COLOR = 0x33000000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Fraction of the ring currently drawn, in [0, 1]. It is both what onDraw paints and the start
     * value of the next animation, so a retarget continues from mid-flight without a jump.
     */
    private float drawnProgress;
    /**
     * Holds only the latest animation. Each setProgress replaces it after cancelling the previous
     * one.
     */
    private ValueAnimator animator;
    private OnAnimationEndListener onAnimationEndListener;

    public AnimatedCircleProgressView(Context context) {
        this(context, null);
    }

    public AnimatedCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels. For example, 8 dp at density 2.0 gives a 16 px stroke.
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps make the arc ends rounded. Only the progress arc has them, because the track
        // is a closed circle.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getAccentColor(context));
    }

    private static int getAccentColor(Context context) {
        // Resolves colorAccent from the context's theme. If the attribute is missing, the colour
        // falls back to blue. The TypedArray is recycled in finally, so it is released even when
        // getColor throws.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.BLUE);
        } finally {
            a.recycle();
        }
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    /**
     * @param progress fraction of the ring, clamped to [0, 1]
     */
    public void setProgress(float progress) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0.
        final float target = Math.max(0f, Math.min(1f, progress));
        if (animator != null) {
            // Cancelling fires the old animator's onAnimationCancel before its onAnimationEnd.
            // That old listener's own cancelled flag then suppresses onProgressEnd for the
            // abandoned target.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(drawnProgress, target);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            drawnProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per listener instance, so a cancel affects only the animation it belongs to.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onAnimationEndListener != null) {
                    onAnimationEndListener.onProgressEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pulls the oval in by half the stroke width so the stroke stays inside the padded area. A
        // 16 px stroke gives an 8 px inset.
        float inset = progressPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0f, FULL_CIRCLE, false, trackPaint);
        // Skips drawing the arc at zero progress. Otherwise the round caps would still paint a
        // dot.
        if (drawnProgress > 0f) {
            // The start angle of -90 is twelve o'clock. With drawnProgress 0.25 the sweep is 90
            // degrees, ending at three o'clock.
            canvas.drawArc(bounds, START_ANGLE, FULL_CIRCLE * drawnProgress, false, progressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops frames from invalidating a view that has left the window. The cancel also
        // suppresses onProgressEnd.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnAnimationEndListener {
        void onTransitionToIndeterminateEnd();

        void onTransitionToProgressEnd();

        void onProgressEnd();
    }
}
