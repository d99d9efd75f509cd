/*
 * Draws up to seven days of consumption as stacked bars with MPAndroidChart, with zoom, drag,
 * axes, axis labels and legend all turned off. paint rebuilds the entries and x labels from the
 * data and sets them as the chart data. It may then add a vertical line between invoiced and
 * not-invoiced days, and it plays the grow animation. Each bar stacks three values, whose
 * positions match the fixed, promoted and variable colours. Tapping a bar with a non-zero total
 * reports its day index to the listener and clears the highlight at once.
 */
package com.talvarel.tuoficinaonline.support.customcharts.weekexpense;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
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

public class WeekExpenseInnerBarChart extends BarChart {

    /**
     * In milliseconds, used for both axes on paint and on reanimate.
     */
    private static final int DEFAULT_ANIMATION_TIME = 2500;
    /**
     * The separator label switches sides at this invoiced index; below it, the label goes to the
     * right of the line.
     */
    private static final int INVOICED_INDEX_SWITCH_TEXT_POSITION = 2;

    private static final float PERCENT_SPACE_BAR = 70f;
    /**
     * Any items after the seventh in the input list are ignored.
     */
    private static final int DAYS_TO_SHOW = 7;

    private static final String LABEL_DATE_FORMAT = "dd MMM";

    /**
     * These stay -1 until a day of each kind is seen. They are reset to -1 on every paint.
     */
    private int indexInvoiced = -1;
    private int indexNotInvoiced = -1;

    /**
     * Set by the caller, and read only when both kinds of day are present.
     */
    private Boolean showInvoicedSeparator;

    private List<BarEntry> values;
    private List<String> labels;
    /**
     * Built once in setup: stack slot 0 is fixed, 1 is promoted and 2 is variable, matching the
     * float arrays built in getEntry.
     */
    private int[] colors;
    private WeekExpenseBarChartListener listener;

    public WeekExpenseInnerBarChart(Context context) {
        super(context);
        setupBarchart();
    }

    public WeekExpenseInnerBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBarchart();
    }

    public WeekExpenseInnerBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupBarchart();
    }

    public void showInvoicedSeparator(Boolean showInvoicedSeparator) {
        this.showInvoicedSeparator = showInvoicedSeparator;
    }

    public void paint(List<ConsumptionDailyData> data, boolean flatRate) {
        generateValues(data, flatRate);
        paintBarchart();
        animateXY(DEFAULT_ANIMATION_TIME, DEFAULT_ANIMATION_TIME);
    }

    public void setListener(WeekExpenseBarChartListener listener) {
        this.listener = listener;
    }

    public void reanimate() {
        animateXY(DEFAULT_ANIMATION_TIME, DEFAULT_ANIMATION_TIME);
    }

    private void setupBarchart() {

        if (isInEditMode()) {
            return;
        }

        setHardwareAccelerationEnabled(true);
        colors = getColors();

        setDescription("");
        setContentDescription("");
        setNoDataText("");

        setPinchZoom(false);
        setScaleEnabled(false);
        setDragEnabled(false);
        setDrawGridBackground(false);
        setDrawBarShadow(false);
        setDrawValueAboveBar(false);

        // Zero offsets let the bars fill the whole view; the outer view's label row supplies the
        // day text.
        setViewPortOffsets(0, 0, 0, 0);

        setupListener();
        setupAxis();
        setupLegend();
    }

    private void setupListener() {
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

                // Don't allow to select if value is 0
                if (entry != null && entry.getVal() != 0 && listener != null) {
                    // For a stacked entry, getVal is the sum of its stack, so a day whose slots
                    // are all zero is never reported. The x index is the day's position in the
                    // input, not its position in values.
                    listener.onItemSelected(entry.getXIndex());
                    // Clearing the highlight keeps a bar from staying selected, so tapping the
                    // same bar again fires the callback again.
                    highlightValues(null);
                }
            }

            @Override
            public void onNothingSelected() {
                // Do nothing
            }
        });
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
        // Replaces any previous data. The separator is rebuilt afterwards because limit lines live
        // on the x axis, not in the data.
        setData(barData);

        paintInvoicedSeparator();
    }

    private void paintInvoicedSeparator() {
        // Cleared first, so a repaint never adds a second separator.
        getXAxis().removeAllLimitLines();
        // Needs both an invoiced and a not-invoiced day among those shown; a week that is all
        // invoiced or all pending gets no line.
        if(indexInvoiced != -1 && indexNotInvoiced != -1 && showInvoicedSeparator) {
            // Sits half a slot after the last invoiced day. If days 0 to 3 are invoiced and 4 to 6
            // are not, indexInvoiced is 3, so the line is at 3.5, and because 3 is not below 2 its
            // label goes LEFT_TOP.
            LimitLine line = new LimitLine(indexInvoiced + 0.5f);
            line.setLineColor(ContextCompat.getColor(getContext(), R.color.lineInvoiced));
            line.setLineWidth(1f);
            line.setLabel(getResources().getString(R.string.invoiced));
            if (indexInvoiced < INVOICED_INDEX_SWITCH_TEXT_POSITION) {
                line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            } else {
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            }
            line.setTextColor(ContextCompat.getColor(getContext(), R.color.lineInvoiced));
            line.setTextSize(11f);

            getXAxis().addLimitLine(line);
        }
    }

    private BarDataSet getBarDataSet(int[] colors) {
        BarDataSet dataSet = new BarDataSet(values, "");
        // Zero alpha makes the tap highlight invisible.
        dataSet.setHighLightAlpha(0);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Colours are taken by stack position, so three colours cover the three slots of each bar.
        dataSet.setColors(colors);
        dataSet.setBarSpacePercent(PERCENT_SPACE_BAR);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    private void generateValues(List<ConsumptionDailyData> data, boolean flatRate) {

        labels = new ArrayList<>();
        values = new ArrayList<>();
        // Reset on each call, so the previous data's indices never reach the new separator.
        indexInvoiced = -1;
        indexNotInvoiced = -1;

        int count = 0;
        for (ConsumptionDailyData item : data) {

            // A label is added for every item, even one that gets no entry, so labels and x
            // indices stay aligned.
            labels.add(getLabel(item));
            if (flatRate) {
                // A day missing the value it needs gets no entry, so no bar is drawn at that x
                // index.
                if (item.totalKwh != null) {
                    values.add(getEntryKWh(item, count));
                }
            } else if (item.fixedEur != null && item.variableEur != null) {
                values.add(getEntry(item, count));
            }
            if (item.isInvoiced) {
                // Overwritten as the loop goes on, so each index ends up holding the last day of
                // its kind.
                indexInvoiced = count;
            } else {
                indexNotInvoiced = count;
            }

            // Counted before the check, so the loop breaks right after the seventh item.
            count++;
            if (count == DAYS_TO_SHOW) {
                break;
            }
        }
    }

    /**
     * For smart-product days, splits the day into fixed, promoted and not-promoted euros, keeping
     * the last matching concept of each type. Other days put all variable cost in the third slot
     * and leave the promoted slot at zero. For example, a non-smart day with fixed 1.2 and
     * variable 2.8 gives {1.2, 0, 2.8}.
     */
    private BarEntry getEntry(ConsumptionDailyData item, int count) {
        if (item.consumptionProductTypeData != null && item.consumptionProductTypeData == ConsumptionProductTypeData.SMART_PRODUCT) {
            float promotedValue = 0;
            float notPromotedValue = 0;
            for (ConceptData data: item.variableExpense.conceptList){
                if (data.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.PROMOTED) {
                    promotedValue = (float) data.getAmount();
                }
                if (data.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.NOT_PROMOTED) {
                    notPromotedValue = (float) data.getAmount();
                }
            }

            float[] vals = new float[]{item.fixedEur.floatValue(), promotedValue, notPromotedValue};
            return new BarEntry(vals, count);
        } else {
            float[] vals = new float[]{item.fixedEur.floatValue(), 0f, item.variableEur.floatValue()};
            return new BarEntry(vals, count);
        }
    }

    private BarEntry getEntryKWh(ConsumptionDailyData item, int count) {
        // Only the third slot is filled, so flat-rate bars take the variable colour.
        float[] vals = new float[]{0f, 0f, item.totalKwh.floatValue()};
        return new BarEntry(vals, count);
    }

    private String getLabel(ConsumptionDailyData item) {
        // The date text goes into the chart's x labels, which setupAxis keeps hidden.
        return SupportKt.formatDate(item.date, LABEL_DATE_FORMAT);
    }

    private int[] getColors() {
        return new int[]{
                ContextCompat.getColor(getContext(), R.color.fixedExpense),
                ContextCompat.getColor(getContext(), R.color.promotedExpense),
                ContextCompat.getColor(getContext(), R.color.variableExpense)};
    }

    public interface WeekExpenseBarChartListener {
        void onItemSelected(int position);
    }
}
