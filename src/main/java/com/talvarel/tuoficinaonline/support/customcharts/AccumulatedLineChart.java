/*
 * Line chart of accumulated daily consumption in kWh or euros, built on MPAndroidChart. paint
 * turns the daily records into per-day labels and entries, then selects the last entry. Every
 * selection, from paint or from a tap, goes through selectItem. selectItem rebuilds the dataset
 * with colors split at the selected x index, picks a marker side, highlights the point and
 * notifies the listener. Gesture callbacks go to the same listener, and labels, values and the
 * current selection are state that each paint call replaces.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.support.ui.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccumulatedLineChart extends LineChart {

    private static final int CUSTOM_MARKER_DIVIDER = 2;
    private static final String LABEL_DATE_FORMAT = "%s %s";
    private static final String DAY_LABEL_DATE_FORMAT = "d";
    private static final String MONTH_LABEL_DATE_FORMAT = "MMM";
    private static final int MINIMAL_STEPS = 2;
    private static final float PERCENT_Y_AXIS_TO_ADD = 0.3f;
    private static final int DEFAULT_ANIMATION_TIME = 2500;
    private static final float AXIS_X_TEXT_SIZE_SP = 12f;
    private static final float LINE_WIDTH_DP = 3f;
    private static final int DATA_SET_INDEX = 0;

    /**
     * Holds one label per day, so it can be longer than values when some days lack a total.
     */
    private List<String> labels;
    /**
     * Each entry keeps its day's position as the x index, leaving gaps where totals are missing.
     */
    private List<Entry> values;
    private AccumulatedLineChartListener listener;
    /**
     * Stays -1 until the first selection.
     */
    private int currentSelectedItem = -1;

    public AccumulatedLineChart(Context context) {
        super(context);
        setupLineChart();
    }

    public AccumulatedLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLineChart();
    }

    public AccumulatedLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLineChart();
    }

    public void setListener(AccumulatedLineChartListener listener) {
        this.listener = listener;
    }

    /**
     * Charge data into chart
     *
     * @param data accumulated chart values
     */
    public void paint(AccumulatedData data, boolean isKwhUnit) {
        generateValues(data, isKwhUnit);
        // With no entries nothing is selected or animated, and no chart data is built.
        if (!values.isEmpty()) {
            // Selecting the last entry also builds and sets the chart data through paintLineChart.
            selectItem(values.get(values.size() - 1).getXIndex());
            animateX(DEFAULT_ANIMATION_TIME);
        }
    }

    public void reanimate() {
        animateX(DEFAULT_ANIMATION_TIME);
    }

    /**
     * Generate values from accumulated data
     *
     * @param data accumulated data values
     */
    private void generateValues(AccumulatedData data, boolean isKwhUnit) {
        labels = new ArrayList<>();
        values = new ArrayList<>();

        // The x index i stays the day position even when that day's entry is skipped, so labels
        // and entries stay aligned.
        for (int i = 0; i < data.dailyConsumption.size(); i++) {
            ConsumptionDailyData day = data.dailyConsumption.get(i);
            // The label is also stored as the entry's data, which the marker shows as text.
            String label = getLabel(day.date);
            if (isKwhUnit) {
                if (day.totalAccumulatedKwh != null) {
                    values.add(new Entry(day.totalAccumulatedKwh.floatValue(), i, label));
                }
            }
            else {
                if (day.totalAccumulatedEur != null) {
                    values.add(new Entry(day.totalAccumulatedEur.floatValue(), i, label));
                }
            }
            labels.add(label);
        }
    }

    private String getLabel(Date date) {
        // Produces the day number followed by the capitalized short month name, for example "5
        // Mar" in an English locale.
        String month = TextUtils.capitalize(String.valueOf(android.text.format.DateFormat.format(MONTH_LABEL_DATE_FORMAT, date)));
        return String.format(LABEL_DATE_FORMAT, String.valueOf(android.text.format.DateFormat.format(DAY_LABEL_DATE_FORMAT, date)), month);
    }

    private void setupLineChart() {
        // Setup is skipped in the layout editor preview.
        if (!isInEditMode()) {
            setHardwareAccelerationEnabled(true);
            setDescription("");
            setContentDescription("");
            setNoDataText("");
            setTouchEnabled(true);
            setDragEnabled(true);
            setHighlightPerDragEnabled(true);
            setScaleEnabled(false);
            setDrawGridBackground(false);
            setPinchZoom(false);
            setDoubleTapToZoomEnabled(false);
            getLegend().setEnabled(false);
            extraOffsets();
            setupXAxis();

            setupListeners();
        }
    }

    private void extraOffsets() {
        // Converts the margin dimension from pixels to dp, truncated, because setExtraOffsets
        // takes dp: 48 px at density 3 gives 16 dp. The offset goes to the left, right and bottom,
        // with none at the top.
        float sidesOffsetDp = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.default_root_view_margin_left_right) / Resources.getSystem().getDisplayMetrics().density);
        setExtraOffsets(sidesOffsetDp, 0, sidesOffsetDp, sidesOffsetDp);
    }

    private void setupListeners() {
        setOnChartGestureListener(new SimpleOnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (listener != null) {
                    listener.onChartGestureStart();
                }
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (listener != null) {
                    listener.onChartGestureEnd();
                }
            }
        });

        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                int xIndex = entry.getXIndex();
                selectItem(xIndex);
            }

            @Override
            public void onNothingSelected() {
                // Keep the current selection
                selectItem(currentSelectedItem);
            }
        });
    }

    private void selectItem(int index) {
        // The data is rebuilt first and highlighted last, so the highlight refers to the newly set
        // dataset.
        currentSelectedItem = index;
        paintLineChart(index);
        setCustomMarker(index);
        highlightValue(index, DATA_SET_INDEX);

        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    private void setupXAxis() {
        XAxis xAxis = getXAxis();
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(AXIS_X_TEXT_SIZE_SP);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        getAxisLeft().setEnabled(false);
        getAxisRight().setEnabled(false);
    }

    private void setCustomMarker(int selectedIndex) {
        // Custom content label at current marker position
        if (labels.size() < MINIMAL_STEPS || selectedIndex < labels.size() / CUSTOM_MARKER_DIVIDER) {
            setMarkerView(new AccumulatedLineMarker(getContext(), AccumulatedLineMarker.Side.LEFT));
        } else {
            setMarkerView(new AccumulatedLineMarker(getContext(), AccumulatedLineMarker.Side.RIGHT));
        }
    }

    /**
     * The dataset is rebuilt on every selection because the colors depend on the selected index.
     */
    private void paintLineChart(int selectedIndex) {
        LineDataSet dataSet = getLineDataSet(getLineColors(selectedIndex));
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData lineData = new LineData(labels, dataSets);

        setupYAxis(dataSet.getYMax());
        setData(lineData);
    }

    private void setupYAxis(float yMax) {
        YAxis yAxis = getAxis(YAxis.AxisDependency.LEFT);
        // Leaves 30% headroom above the highest value, so 100 gives an axis maximum of 130; the
        // left axis is hidden but still scales the data.
        float yAxisMax = yMax + yMax * PERCENT_Y_AXIS_TO_ADD;
        yAxis.setAxisMaxValue(yAxisMax);
    }

    private LineDataSet getLineDataSet(int[] colors) {
        String label = "";
        LineDataSet dataSet = new LineDataSet(values, label);
        // colors holds color resource IDs, which this overload resolves with the context.
        dataSet.setColors(colors, getContext());
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setLineWidth(LINE_WIDTH_DP);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawFilled(false);
        // Fully transparent, so the highlight line is invisible and only the marker shows the
        // selection.
        dataSet.setHighLightColor(Color.argb(0, 0, 0, 0));
        dataSet.setDrawValues(false);

        return dataSet;
    }

    private int[] getLineColors(int selectedIndex) {
        int[] colors = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            // Entries before the selected x index get the accumulated color; the selected entry
            // and later ones get the unselected color.
            if (values.get(i).getXIndex() < selectedIndex) {
                colors[i] = R.color.lineMarkerAccumulated;
            } else {
                colors[i] = R.color.lineMarkerAccumulatedUnselected;
            }
        }

        return colors;
    }

    /**
     * Receives gesture start and end, and the x index of each selection, including the first one
     * made by paint.
     */
    public interface AccumulatedLineChartListener {
        void onChartGestureStart();
        void onChartGestureEnd();
        void onItemSelected(int index);
    }
}
