/*
 * Configures an MPAndroidChart line chart for hourly consumption, turning each item into a point
 * whose y is its kWh or euro total and whose label is its hour. paint widens the view to a
 * multiple of the screen width capped by the GL texture size, then builds values and labels, the
 * data set and both y axes. It sets the data, starts a 2.5 s x animation and posts the caller's
 * callback 300 ms later. Touch selection always keeps a point selected, with a marker on the left
 * or right depending on which half of the labels it falls in. The showKwhOn and isFlatRate flags
 * are kept as fields and read later by value generation, the axis formatter and the marker.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.support.instrument.GlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A line chart created with MPAndroid chart library.
 * Data comes from {@link ConsumptionHourlyData}.
 */
public class HourlyLineInnerChart extends LineChart {

    /**
     * Hour label pattern; hour 7 becomes "7:00h".
     */
    private static final String LABEL_DATE_FORMAT = "%d:00h";

    /**
     * Animation length in milliseconds, used by both paint and reanimate.
     */
    private static final int DEFAULT_ANIMATION_TIME = 2500;
    private static final int AXIS_X_TEXT_SIZE_SP = 11;
    private static final int LABELS_OFFSET = 12;
    private static final int LABELS_X_OFFSET_DP = 50;
    private static final float LINE_WIDTH_DP = 3.0f;

    /**
     * Static and not final: once setTotalWidth lowers it, it stays lowered for every instance and
     * later paint.
     */
    private static float MAX_ZOOM_LEVEL = 2.2f;

    private static final int DATA_SET_INDEX = 0;
    private static final int CUSTOM_MARKER_DIVIDER = 2;

    private static final int MINIMAL_STEPS = 2;

    /**
     * Stays -1 until the first selection; onNothingSelected re-selects whatever this holds.
     */
    private int currentSelectedItem = -1;

    private List<Entry> values;
    private List<String> labels;
    private boolean showKwhOn;
    private boolean isFlatRate;

    public HourlyLineInnerChart(Context context) {
        super(context);
        setupLineChart();
    }

    public HourlyLineInnerChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLineChart();
    }

    public HourlyLineInnerChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLineChart();
    }

    public void paint(final List<ConsumptionHourlyData> dataView,
            final List<Integer> colors,
            final boolean showKwhOn,
            final boolean isFlatRate,
            final HourlyLineInnerChartCallback callback) {
        // Runs first so the layout width is set before the outer view reads it in its callback.
        setTotalWidth();
        this.showKwhOn = showKwhOn;
        this.isFlatRate = isFlatRate;
        // Reads showKwhOn and isFlatRate, so both fields must be assigned before this call.
        generateValues(dataView);
        final LineDataSet lineDataSet = getLineDataSet(colors);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        final LineData data = new LineData(labels, dataSets);
        setupYAxis(lineDataSet.getYMax());
        setData(data);
        animateX(DEFAULT_ANIMATION_TIME);
        // The callback is posted after animateX starts, so it fires while the 2500 ms animation is
        // still running.
        sendEndCallback(callback);
    }

    public void reanimate() {
        animateX(DEFAULT_ANIMATION_TIME);
    }

    /**
     * A simple callback that will get called after a short delay
     * once {@link #paint(List, List, boolean, boolean, HourlyLineInnerChartCallback)} method end.
     *
     * @param callback Object with the method to be called
     */
    private void sendEndCallback(final HourlyLineInnerChartCallback callback) {
        // A Handler made this way posts to the looper of the calling thread, so onPainted runs on
        // that thread 300 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(callback::onPainted, 300);
    }

    private void setTotalWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        final int maxWidth = GlUtils.getMaxTextureSize();
        // Example: a 1440 px wide screen at 2.2 gives 3168; with a max texture size of 2048 the
        // level drops to 1.2, giving 1728.
        int totalWidth = (int) (metrics.widthPixels * MAX_ZOOM_LEVEL);

        // Lower the zoom level until the width fits the max GL texture size
        while (totalWidth > maxWidth) {
            // Drops the zoom level by a whole step of 1 each pass, not by a fraction.
            MAX_ZOOM_LEVEL = MAX_ZOOM_LEVEL -1;
            totalWidth = (int) (metrics.widthPixels * MAX_ZOOM_LEVEL);
        }

        layoutParams.width = totalWidth;
        setLayoutParams(layoutParams);
    }

    /**
     * Creates two lists from dataView. Values index means the hour (x axis) and Y value
     * refers to the cost in euros or to the kWh consumed.
     */
    private void generateValues(List<ConsumptionHourlyData> dataView) {
        labels = new ArrayList<>();
        values = new ArrayList<>();

        // Items whose chosen total is null are skipped. Labels and values stay in step, and an
        // entry's x index is its position in values, so it always matches its label.
        for (int i = 0; i < dataView.size(); i++) {
            final ConsumptionHourlyData item = dataView.get(i);
            // Locale.US keeps the hour digits in ASCII whatever the device locale.
            final String hourLabel = String.format(Locale.US, LABEL_DATE_FORMAT, item.hour);

            // A flat rate always plots kWh, even when showKwhOn is false.
            if (showKwhOn || isFlatRate) {
                if (item.totalKwh != null) {
                    labels.add(hourLabel);
                    // The source item is kept on the entry alongside its value and its x index.
                    values.add(new Entry(item.totalKwh.floatValue(), values.size(), item));
                }
            } else {
                if (item.totalEur != null) {
                    labels.add(hourLabel);
                    values.add(new Entry(item.totalEur.floatValue(), values.size(), item));
                }
            }
        }
    }

    /* Initial chart set up with listeners for user input */

    private void setupLineChart() {
        // In the layout editor no chart setup is done, so axes and listeners stay at library
        // defaults.
        if (isInEditMode()) {
            return;
        }

        setHardwareAccelerationEnabled(false);
        setDescription("");
        setContentDescription("");
        setNoDataText("");
        setTouchEnabled(true);
        // Drag is off while highlight-per-drag is on, so a drag moves the selection instead of
        // panning.
        setDragEnabled(false);
        setHighlightPerDragEnabled(true);
        setScaleEnabled(false);
        setDrawGridBackground(false);
        setPinchZoom(false);
        fitScreen();
        setDoubleTapToZoomEnabled(false);
        getLegend().setEnabled(false);
        setupXAxis();
        setupListeners();
    }

    /**
     * Keeps an item selected and shows the custom marker on it.
     */
    private void setupListeners() {
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Selection is tracked by x index, which generateValues made equal to the entry's
                // position in values and labels.
                selectItem(e.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                // We want only force selection here, never deselect an item
                selectItem(currentSelectedItem);
            }
        });
    }

    /**
     * The marker side is chosen before highlighting so the highlight is shown with the matching
     * marker.
     */
    private void selectItem(int position) {
        currentSelectedItem = position;
        setCustomMarker(position);
        highlightValue(position, DATA_SET_INDEX);
    }

    private void setCustomMarker(int position) {
        // Example: with 24 labels, positions 0 to 11 use LEFT and 12 to 23 use RIGHT; with fewer
        // than 2 labels it is always LEFT.
        if (labels.size() < MINIMAL_STEPS || position < (labels.size() / CUSTOM_MARKER_DIVIDER)) {
            setMarkerView(new HourlyLineMarker(getContext(), HourlyLineMarker.Side.LEFT, showKwhOn,
                    isFlatRate));
        } else {
            setMarkerView(new HourlyLineMarker(getContext(), HourlyLineMarker.Side.RIGHT, showKwhOn,
                    isFlatRate));
        }
    }

    /* Axis set up */

    private void setupXAxis() {
        XAxis xAxis = getXAxis();
        // Keeps the first and last hour labels from being clipped at the chart's edges.
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(AXIS_X_TEXT_SIZE_SP);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setYOffset(LABELS_OFFSET);
    }

    private void setupYAxis(float max) {
        YAxis leftAxis = getAxisLeft();
        setupInitAxis(leftAxis, max);
        // Only the left axis draws grid lines; the right axis gets the same labels and formatter
        // without them.
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = getAxisRight();
        setupInitAxis(rightAxis, max);
        rightAxis.setDrawGridLines(false);
    }

    private void setupInitAxis(YAxis yAxis, float max) {
        yAxis.setEnabled(true);
        yAxis.removeAllLimitLines();
        // A 0.01 step matches the two decimals the formatter below prints.
        yAxis.setGranularity(0.01f);
        yAxis.setGranularityEnabled(true);
        // Leaves 130 percent of the data range as empty space above the highest value, above the 0
        // minimum.
        yAxis.setSpaceTop(130f);
        yAxis.setAxisMinValue(0f);
        yAxis.setValueFormatter(new DefaultYAxisValueFormatter(2) {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Reads the fields at format time, so a later paint with other flags changes the
                // unit suffix.
                if (showKwhOn || isFlatRate) {
                    return super.getFormattedValue(value, yAxis) + " kWh";
                } else {
                    return super.getFormattedValue(value, yAxis) + " \u20ac";
                }
            }
        });
        // Both limits start at 50 and each grows by 4 below, so the label column ends fixed at 54.
        yAxis.setMaxWidth(LABELS_X_OFFSET_DP);
        yAxis.setMinWidth(LABELS_X_OFFSET_DP);
        yAxis.setDrawLabels(true);
        yAxis.setMinWidth(yAxis.getMaxWidth() + 4);
        yAxis.setMaxWidth(yAxis.getMaxWidth() + 4);
    }

    /* Data set for chart */
    private LineDataSet getLineDataSet(List<Integer> colors) {
        final LineDataSet lineDataSet = new LineDataSet(values, "");

        // One colour per data item, as built by the outer chart, shifted there by one place.
        lineDataSet.setColors(colors);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        lineDataSet.setLineWidth(LINE_WIDTH_DP);

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);

        lineDataSet.setDrawFilled(false);
        // Hide chart selection,
        // we have a custom marker view
        // and we do not want any other visual stuff to duplicate the functionality
        lineDataSet.setHighLightColor(Color.argb(0, 0, 0, 0));
        lineDataSet.setDrawValues(false);

        return lineDataSet;
    }

    /**
     * So clients like {@link HourlyLineChart} could be warned that the paint of this chart
     * finished.
     */
    interface HourlyLineInnerChartCallback {
        /**
         * Called once per paint, from the delayed post, after the data is set and the animation
         * has started.
         */
        void onPainted();
    }
}
