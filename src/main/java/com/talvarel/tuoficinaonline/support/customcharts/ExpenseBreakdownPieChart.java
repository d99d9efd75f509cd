/*
 * Two-slice ring chart on MPAndroidChart for a pair of expense amounts. Setup configures a wide
 * transparent hole and a fixed rotation, and resolves the two slice colors once. paintData wraps
 * the two values into entries at x indices 0 and 1. It then builds a dataset and PieData from
 * them, sets the data and animates it.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.talvarel.tuoficinaonline.R;

import java.util.ArrayList;
import java.util.List;

public class ExpenseBreakdownPieChart extends PieChart {

    private static final float DEFAULT_SEPARATOR_SPACE = 2f;
    /**
     * 0 is fully transparent ARGB.
     */
    private static final int DEFAULT_HOLE_SPACE_COLOR = 0;
    private static final float DEFAULT_CIRCLE_RADIUS = 0f;
    /**
     * The hole covers 85% of the radius, leaving a thin ring.
     */
    private static final float DEFAULT_HOLE_SPACE_PERCENT = 85f;
    private static final float DEFAULT_INITIAL_DATA_ANGLE = 90f;
    private static final int DEFAULT_ANIMATION_TIME = 2500;
    /**
     * Slice colors in entry order: index 0 uses the first color and index 1 the second.
     */
    private int[] colors;

    public ExpenseBreakdownPieChart(Context context) {
        super(context);
        setupPieChart(context);
    }

    public ExpenseBreakdownPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPieChart(context);
    }

    public ExpenseBreakdownPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPieChart(context);
    }

    public void paintData(double firstItem, double secondItem) {
        List<Double> data = new ArrayList<>();
        data.add(firstItem);
        data.add(secondItem);

        // Calls the private List overload, which in turn calls the library's setData(PieData).
        setData(data);
        animateY(DEFAULT_ANIMATION_TIME, Easing.EasingOption.EaseInOutQuad);
    }

    public void reanimate() {
        animateY(DEFAULT_ANIMATION_TIME, Easing.EasingOption.EaseInOutQuad);
    }

    private void setupPieChart(Context context) {
        // Skipped in the layout editor preview, where colors stays null.
        if (!isInEditMode()) {
            setHardwareAccelerationEnabled(true);
            setNoDataText("");
            setDescription("");
            getLegend().setEnabled(false);
            setTransparentCircleRadius(DEFAULT_CIRCLE_RADIUS);
            setHoleRadius(DEFAULT_HOLE_SPACE_PERCENT);
            setHoleColor(DEFAULT_HOLE_SPACE_COLOR);
            setRotationAngle(DEFAULT_INITIAL_DATA_ANGLE);
            // Rotation and tap highlighting are disabled, so the chart only displays data.
            setRotationEnabled(false);
            setHighlightPerTapEnabled(false);

            colors = getColors(context);
        }
    }

    private int[] getColors(Context context) {
        return new int[]{
                ContextCompat.getColor(context, R.color.fixedExpense),
                ContextCompat.getColor(context, R.color.variableExpense)
        };
    }

    private void setData(List<Double> data) {
        List<Entry> entries = getEntries(data);
        PieDataSet dataSet = getPieDataSet(entries);
        PieData pieData = getPieData(dataSet);
        setData(pieData);
        // Forces a redraw with the new data before the animation starts.
        invalidate();
    }

    private PieData getPieData(PieDataSet pieDataSet) {
        PieData pieData = new PieData();
        pieData.addDataSet(pieDataSet);

        return pieData;
    }

    private PieDataSet getPieDataSet(List<Entry> entries) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(DEFAULT_SEPARATOR_SPACE);
        dataSet.setColors(colors);

        return dataSet;
    }

    private List<Entry> getEntries(List<Double> data) {
        List<Entry> entries = new ArrayList<>();

        int index = 0;
        for (double item : data) {
            // Values are narrowed to float, and the list position becomes the x index.
            entries.add(new Entry((float)item, index));
            index++;
        }

        return entries;
    }
}
