// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.data;

/**
 * A stacked bar: its value is the sum of the stack, drawn bottom-up in array order.
 */
public class BarEntry extends Entry {

    private final float[] mVals;

    public BarEntry(float[] vals, int xIndex) {
        this(vals, xIndex, null);
    }

    /** The label is kept as the entry's data. */
    public BarEntry(float[] vals, int xIndex, String label) {
        super(sum(vals), xIndex, label);
        mVals = vals;
    }

    public float[] getVals() {
        return mVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
