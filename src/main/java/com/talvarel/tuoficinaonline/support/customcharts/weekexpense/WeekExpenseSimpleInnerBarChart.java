/*
 * Draws up to seven days as stacked bars with MPAndroidChart, and can paint one day as a single
 * bar in a highlight colour. paint clears the chart, stores the selected index, rebuilds the
 * entries and x labels, sets the data and redraws without animation. reanimate plays the grow
 * animation when asked. Each stack has four slots, whose positions match the fixed, promoted,
 * variable and selected colours. Taps on bars with a non-zero total become select or unselect
 * callbacks, decided by comparing the tapped day with the index stored on the last paint.
 */
package com.talvarel.tuoficinaonline.support.customcharts.weekexpense;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.support.SupportKt;

import java.util.ArrayList;
import java.util.List;

public class WeekExpenseSimpleInnerBarChart extends BarChart {

    /**
     * Shorter than in the weekly chart, and used only by reanimate.
     */
    private static final int DEFAULT_ANIMATION_TIME = 1000;

    private static final float PERCENT_SPACE_BAR = 70f;
    private static final int DAYS_TO_SHOW = 7;

    private static final String LABEL_DATE_FORMAT = "dd MMM";

    private List<BarEntry> values;
    private List<String> labels;
    private int[] colors;
    private WeekExpenseSimpleBarChart.WeekExpenseSimpleBarChartListener listener;

    /**
     * Changed only by paint, so a tap is compared with the selection from the last repaint, not
     * the last tap; -1 means no day is selected.
     */
    private int dayIndexSelected = -1;

    public WeekExpenseSimpleInnerBarChart(Context context) {
        super(context);
        setupBarchart();
    }

    public WeekExpenseSimpleInnerBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBarchart();
    }

    public WeekExpenseSimpleInnerBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupBarchart();
    }

    public void paint(List<ConsumptionDailyData> data, int indexSelected, boolean flatRate) {
        // Drops the old data before the new set is built.
        this.clear();
        dayIndexSelected = indexSelected;
        generateValues(data, indexSelected, flatRate);
        paintBarchart();

        // Forces a redraw, since paint doesn't animate.
        invalidate();
    }

    public void reanimate() {
        animateXY(DEFAULT_ANIMATION_TIME, DEFAULT_ANIMATION_TIME);
    }

    public void setListener(WeekExpenseSimpleBarChart.WeekExpenseSimpleBarChartListener listener) {
        this.listener = listener;
    }

    private void setupBarchart() {

        if (isInEditMode()) {
            return;
        }

        setHardwareAccelerationEnabled(true);

        setDescription("");
        setContentDescription("");
        setNoDataText("");

        setPinchZoom(false);
        setScaleEnabled(false);
        setDragEnabled(false);
        setDrawGridBackground(false);
        setDrawBarShadow(false);
        setDrawValueAboveBar(false);

        setViewPortOffsets(0, 0, 0, 0);

        setupListener();
        setupAxis();
        setupLegend();
    }

    private void setupListener() {
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                selectDay(entry.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                // Do nothing
            }
        });
    }

    /**
     * Finds the tapped entry in values by x index, because days without data have no entry, so a
     * day's list position and its position in the week can differ.
     */
    private void selectDay(int index) {

        BarEntry entry = null;
        for (BarEntry item : values) {
            if (item.getXIndex() == index) {
                entry = item;
            }
        }

        // Don't allow to select if value is 0
        if(entry != null && entry.getVal() != 0) {

            // getVal of a stacked entry is the sum of its slots, so a day whose slots are all zero
            // is ignored; a day with no entry leaves entry null and is ignored too.
            if (listener != null) {
            // Allow deselect if selected twice
            if (index != dayIndexSelected) {
                    listener.onItemSelected(index);
            } else {
                    // Tapping the day stored as selected asks the caller to clear the selection
                    // instead.
                    listener.onItemUnselected();
            }
                // Clears the library's highlight; the selected look comes only from the stack
                // colours set in paint.
                highlightValues(null);
        }
    }
    }

    private void setupLegend() {
        getLegend().setEnabled(false);
    }

    private void setupAxis() {
        getAxisRight().setEnabled(false);
        getAxisLeft().setEnabled(false);

        // Anchors the value axis at zero, so bar heights stay in proportion to their values.
        getAxisLeft().setAxisMinValue(0);

        XAxis labels = getXAxis();
        labels.setDrawLabels(false);
        labels.setDrawAxisLine(false);
        labels.setDrawGridLines(false);
    }

    private void paintBarchart() {

        BarDataSet set = getBarDataSet(colors);
        BarData barData = new BarData(labels, set);
        setData(barData);
    }

    private BarDataSet getBarDataSet(int[] colors) {
        BarDataSet dataSet = new BarDataSet(values, "");
        // Zero alpha makes the tap highlight invisible.
        dataSet.setHighLightAlpha(0);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColors(colors);
        dataSet.setBarSpacePercent(PERCENT_SPACE_BAR);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    private void generateValues(List<ConsumptionDailyData> data, int indexSelected, boolean flatRate) {

        // Rebuilt on each paint; the fourth colour is used for the selected bar's single slot.
        colors = getColors();
        labels = new ArrayList<>();
        values = new ArrayList<>();

        int count = 0;
        for (ConsumptionDailyData item : data) {

            labels.add(getLabel(item));
            // Compared with count, which counts every input item, so indexSelected is the day's
            // position in data.
            boolean paintSelected = count == indexSelected;
            if(flatRate) {
                if(item.totalKwh != null) {
                    values.add(getEntryKWh(item, count, paintSelected));
                }
            } else if (item.fixedEur != null && item.variableEur != null) {
            // A day missing the needed values gets no entry, but it still gets a label, so x
            // indices stay aligned.
            values.add(getEntry(item, count, paintSelected));
            }
            count++;
            if (count == DAYS_TO_SHOW) {
                break;
            }
        }
    }

    /**
     * Days that aren't selected stack fixed, promoted and variable in slots 0 to 2; the selected
     * day puts their total alone in slot 3. For example, a non-smart day with fixed 1.5 and
     * variable 3.0 gives {1.5, 0, 3.0, 0}, or {0, 0, 0, 4.5} when selected.
     */
    private BarEntry getEntry(ConsumptionDailyData item, int count, boolean paintSelected) {
        float[] vals;
        // A null product type compares unequal here and takes the plain branch.
        if(item.consumptionProductTypeData == ConsumptionProductTypeData.SMART_PRODUCT) {
            float promotedValue = 0;
            float notPromotedValue = 0;
            // The last concept of each type wins; a day with no matching concept keeps zero in
            // that slot.
            for (ConceptData data: item.variableExpense.conceptList){
                if (data.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.PROMOTED) {
                    promotedValue = (float) data.getAmount();
                }
                if (data.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.NOT_PROMOTED) {
                    notPromotedValue = (float) data.getAmount();
                }
            }
            if (paintSelected) {
                vals = new float[]{0f, 0f, 0f, item.fixedEur.floatValue() + promotedValue + notPromotedValue};
            } else {
                vals = new float[]{item.fixedEur.floatValue(), promotedValue, notPromotedValue, 0f};
            }
        } else {
            if (paintSelected) {
                vals = new float[]{0f, 0f, 0f, item.fixedEur.floatValue() + item.variableEur.floatValue()};
            } else {
                vals = new float[]{item.fixedEur.floatValue(), 0f, item.variableEur.floatValue(), 0f};
                }
            }
        return new BarEntry(vals, count);

    }

    /**
     * The kWh value goes in the variable slot, or alone in the selected slot for the selected day.
     */
    private BarEntry getEntryKWh(ConsumptionDailyData item, int count, boolean paintSelected) {
        float[] vals;
        if (paintSelected) {
            vals = new float[]{0f, 0f, 0f, item.totalKwh.floatValue()};
        } else {
            vals = new float[]{0f, 0f, item.totalKwh.floatValue(), 0f};
        }
        return new BarEntry(vals, count);
    }

    private String getLabel(ConsumptionDailyData item) {
        return SupportKt.formatDate(item.date, LABEL_DATE_FORMAT);
    }

    /**
     * The order must match the slot order of the float arrays built in getEntry and getEntryKWh.
     */
    private int[] getColors() {
        return new int[]{
                ContextCompat.getColor(getContext(), R.color.fixedExpense),
                ContextCompat.getColor(getContext(), R.color.promotedExpense),
                ContextCompat.getColor(getContext(), R.color.variableExpense),
                ContextCompat.getColor(getContext(), R.color.colorBarcharSelected)};
    }
}
