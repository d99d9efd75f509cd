// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

/**
 * Base of the charts: keeps the data, the highlighted entries and the listeners, runs the
 * animations (a phase from 0 to 1 per axis that the drawing applies) and draws either the
 * no-data text or the chart and its description.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    /** Share of the entries drawn, animated by animateX. */
    protected float mPhaseX = 1f;
    /** Share of each value drawn, animated by animateY. */
    protected float mPhaseY = 1f;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Legend mLegend = new Legend();
    private final ChartTouchListener mChartTouchListener;
    /**
     * Empty by default, so no description is drawn until one is set. MPAndroidChart shows a
     * default description text.
     */
    private String mDescription = "";
    /**
     * Empty by default, so an empty chart shows nothing. MPAndroidChart shows a default no-data
     * message.
     */
    private String mNoDataText = "";
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private ValueAnimator mAnimatorX;
    private ValueAnimator mAnimatorY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mChartTouchListener = new ChartTouchListener(this);
    }

    /** Replaces the data and clears the highlight. */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Text drawn in the lower right corner; empty for none. */
    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    /** Text drawn in the middle while there is no data; empty for none. */
    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return false;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void animateX(int durationMillis) {
        mAnimatorX = animatePhase(mAnimatorX, durationMillis, null, true);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimatorY = animatePhase(mAnimatorY, durationMillis, easing, false);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimatorX = animatePhase(mAnimatorX, durationMillisX, null, true);
        mAnimatorY = animatePhase(mAnimatorY, durationMillisY, null, false);
    }

    private ValueAnimator animatePhase(ValueAnimator running, int durationMillis, TimeInterpolator easing,
            final boolean xPhase) {
        if (running != null) {
            running.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing != null ? easing : new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float phase = (Float) animation.getAnimatedValue();
            if (xPhase) {
                mPhaseX = phase;
            } else {
                mPhaseY = phase;
            }
            invalidate();
        });
        animator.start();
        return animator;
    }

    /** Highlights the entry at this x index of this data set without telling the listener. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        if (mData == null || xIndex < 0 || xIndex >= mData.getXCount()
                || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValues(null);
        } else {
            highlightValues(new Highlight[]{new Highlight(xIndex, dataSetIndex)});
        }
    }

    /** Sets the highlighted entries (null for none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /**
     * Highlights the entry of a touch. A null highlight, one with no entry, or the one already
     * highlighted clears the highlight instead. The listener is told if asked.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry entry = null;
        // Passing the highlight that is already shown clears it here, even when the method is
        // called directly. MPAndroidChart's method sets it again and leaves such toggling to its
        // touch listener.
        boolean alreadyHighlighted = high != null && mIndicesToHighlight != null
                && mIndicesToHighlight.length == 1 && high.equals(mIndicesToHighlight[0]);
        if (high != null && mData != null && !alreadyHighlighted) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(high.getDataSetIndex());
            entry = set != null ? set.getEntryForXIndex(high.getXIndex()) : null;
        }
        mIndicesToHighlight = entry != null ? new Highlight[]{high} : null;
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (entry != null) {
                mSelectionListener.onValueSelected(entry, high.getDataSetIndex(), high);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
    }

    /** The entry nearest to a touch point, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Draws the data (there is at least one entry). */
    protected abstract void drawChart(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mTextPaint.setColor(Color.GRAY);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp(8f));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(10f), getHeight() - dp(10f), mTextPaint);
        }
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the text paint to a component's colour and size. */
    protected void applyTextStyle(ComponentBase component) {
        mTextPaint.setColor(component.getTextColor());
        mTextPaint.setTextSize(dp(component.getTextSize()));
    }

    /** Text of a value drawn on the chart. */
    protected String formatValue(float value) {
        // Uses a fixed pattern with one decimal and grouped thousands. MPAndroidChart formats
        // drawn values through the data set's value formatter.
        return new DecimalFormat("#,##0.0").format(value);
    }

    protected float textHeight() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }
}
