// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The x labels of a chart and its data sets.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<T> mDataSets;

    public ChartData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Null when there is no data set at that index. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Highest x index of any entry plus one, at least the number of x labels. */
    public int getXCount() {
        int count = mXVals.size();
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return count;
    }

    /** Over the sets drawn against this axis; over all sets when none is. */
    public float getYMin(YAxis.AxisDependency axis) {
        return extreme(axis, true);
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return extreme(axis, false);
    }

    /**
     * Recomputed on every call; MPAndroidChart caches the extremes and refreshes them only when
     * sets are added or notifyDataChanged is called.
     */
    private float extreme(YAxis.AxisDependency axis, boolean min) {
        boolean anyOnAxis = false;
        for (T set : mDataSets) {
            anyOnAxis |= set.getEntryCount() > 0 && set.getAxisDependency() == axis;
        }
        float result = 0f;
        boolean found = false;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0 || (anyOnAxis && set.getAxisDependency() != axis)) {
                continue;
            }
            float value = min ? set.getYMin() : set.getYMax();
            result = !found ? value : (min ? Math.min(result, value) : Math.max(result, value));
            found = true;
        }
        return result;
    }
}
