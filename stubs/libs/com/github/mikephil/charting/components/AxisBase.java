// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * What an axis draws: its line, grid lines, labels and limit lines.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private boolean mDrawLimitLinesBehindData = false;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
