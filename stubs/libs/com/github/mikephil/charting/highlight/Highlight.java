// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.highlight;

/**
 * Which entry is highlighted: its x index and the index of its data set.
 */
public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Highlight
                && ((Highlight) other).mXIndex == mXIndex
                && ((Highlight) other).mDataSetIndex == mDataSetIndex;
    }

    @Override
    public int hashCode() {
        return 31 * mXIndex + mDataSetIndex;
    }
}
