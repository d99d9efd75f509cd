// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;

/**
 * Grouped thousands and a fixed number of decimals, in the default locale's symbols.
 */
public class DefaultYAxisValueFormatter implements YAxisValueFormatter {

    private final DecimalFormat mFormat;

    public DefaultYAxisValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("#,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        mFormat = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
