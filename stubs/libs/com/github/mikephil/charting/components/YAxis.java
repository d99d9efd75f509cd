// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * A y axis: its range (from the data, a fixed minimum or maximum and the space added on top and
 * below) and its labels at round steps.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /**
     * Fixed at six here; MPAndroidChart starts at six but lets setLabelCount change it.
     */
    private static final int LABEL_COUNT = 6;

    private final AxisDependency mAxisDependency;
    private float mCustomMin = Float.NaN;
    private float mCustomMax = Float.NaN;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private boolean mDrawZeroLine = false;
    private float mMinWidth = 0f;
    private float mMaxWidth = Float.POSITIVE_INFINITY;
    private YAxisValueFormatter mValueFormatter;

    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 1f;
    private float[] mEntries = new float[0];
    private int mDecimals = 0;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** Fixes the bottom of the axis instead of taking it from the data. */
    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    /** Fixes the top of the axis instead of taking it from the data. */
    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    /** Space above the highest value, in percent of the data range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    /** Smallest step between two labels, when enabled. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** Narrowest label column, in dp. */
    public void setMinWidth(float width) {
        mMinWidth = width;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    /** Widest label column, in dp. */
    public void setMaxWidth(float width) {
        mMaxWidth = width;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Sets the range from the data's extremes and places the labels. */
    public void calculate(float dataMin, float dataMax) {
        boolean fixedMin = !Float.isNaN(mCustomMin);
        boolean fixedMax = !Float.isNaN(mCustomMax);
        float min = fixedMin ? mCustomMin : dataMin;
        float max = fixedMax ? mCustomMax : dataMax;
        if (max - min == 0f) {
            if (!fixedMax) {
                max += 1f;
            } else if (!fixedMin) {
                min -= 1f;
            }
        }
        float range = Math.abs(max - min);
        if (!fixedMin) {
            min -= range / 100f * mSpaceBottom;
        }
        if (!fixedMax) {
            max += range / 100f * mSpaceTop;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        computeLabels();
    }

    private void computeLabels() {
        double range = mAxisMaximum - mAxisMinimum;
        if (range <= 0) {
            mEntries = new float[]{mAxisMinimum};
            mDecimals = 0;
            return;
        }
        double rawStep = range / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double residual = rawStep / magnitude;
        // Snaps the step to 1, 2, 5 or 10 times a power of ten; MPAndroidChart divides the range
        // by the label count, keeps one significant digit and only lifts a leading digit above 5
        // to the next power of ten.
        double step = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        double first = Math.ceil(mAxisMinimum / step) * step;
        int count = (int) Math.floor((mAxisMaximum - first) / step + 1e-6) + 1;
        mEntries = new float[Math.max(count, 0)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) (first + i * step);
        }
        mDecimals = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The label values, bottom to top. */
    public float[] getEntries() {
        return mEntries;
    }

    public String getFormattedLabel(int index) {
        YAxisValueFormatter formatter = mValueFormatter != null
                ? mValueFormatter : new DefaultYAxisValueFormatter(mDecimals);
        // An index outside the entries throws here; MPAndroidChart returns an empty string.
        return formatter.getFormattedValue(mEntries[index], this);
    }
}
