// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.data;

/**
 * Pie data: the slices come from the first data set added.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData() {
        super();
    }
}
