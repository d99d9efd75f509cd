/*
 * Draws a wide stacked bar chart of daily invoice expense, with one bar per day. Each bar is
 * either in euros, split into fixed, promoted and variable parts, or, for flat-rate data, in kWh.
 * paint picks the mode, and setTotalWidth widens the view so that about 12.5 bars fit per screen
 * width. generateValues then rebuilds the labels and values fields, and a single data set built
 * from them is drawn and animated. A touch listener treats short horizontal movements as taps,
 * converts the x position into a day index and reports it to the listener.
 */
package com.talvarel.tuoficinaonline.support.customcharts.invoiceexpense;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.instrument.GlUtils;
import com.talvarel.tuoficinaonline.support.ui.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceExpenseBarChart extends BarChart
{
    /**
     * Bars per screen width. The view width becomes totalDays / 12.5 screen widths, so 31 days
     * give 2.48 screens.
     */
    private static final float TOTAL_BAR_TO_SHOW_SIMULTANEOUSLY = 12.5f;
    private static final String LABEL_DATE_FORMAT = "d";
    /**
     * Share of each bar slot left empty as spacing, which makes the bars narrow.
     */
    private static final float PERCENT_SPACE_BAR = 70f;
    /**
     * Used both as the x-axis text size and, with the margin below, to size the bottom offset
     * reserved for the date labels.
     */
    private static final int TEXT_LABEL_SIZE = 10;
    private static final int TEXT_LABEL_MARGIN_DP = 8;
    /**
     * Milliseconds passed to animateXY for both axes.
     */
    private static final int DEFAULT_ANIMATION_TIME = 2500;

    /**
     * Three colors set once in setupBarchart. The chart library applies them by stack position:
     * fixed, promoted, then variable.
     */
    private int[] colors;
    /**
     * Rebuilt on every paint, so it is null until the first paint and a tap before then would fail
     * in barChartTouched.
     */
    private List<BarEntry> values;
    private List<String> labels;
    private InvoiceExpenseBarChartListener listener;

    /**
     * Largest horizontal movement between down and up that still counts as a tap. It is four times
     * the system touch slop.
     */
    private int mTouchSlop;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position.
     */
    private float x1;

    public InvoiceExpenseBarChart(Context context)
    {
        super(context);
        setupBarchart();
    }

    public InvoiceExpenseBarChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupBarchart();
    }

    public InvoiceExpenseBarChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupBarchart();
    }

    /**
     * Flat-rate data is drawn as kWh in one stack slot; other data is drawn as euros split across
     * three slots.
     */
    public void paint(List<ConsumptionDailyData> data, boolean isFlatRate)
    {
        if (isFlatRate)
        {
            paintFlatRate(data);
        }
        else
        {
            paintRegular(data);
        }
    }

    /**
     * Same steps as paintFlatRate except for the flag passed to generateValues. The width must be
     * set before setData so the bars spread over the widened view.
     */
    private void paintRegular(List<ConsumptionDailyData> data)
    {
        setTotalWidth(data.size());

        generateValues(data, false);

        BarDataSet dataSet = getBarDataSet(colors);

        BarData barData = new BarData(labels, dataSet);

        setData(barData);

        animateXY(DEFAULT_ANIMATION_TIME, DEFAULT_ANIMATION_TIME);
    }

    private void paintFlatRate(List<ConsumptionDailyData> data)
    {
        setTotalWidth(data.size());

        generateValues(data, true);

        BarDataSet dataSet = getBarDataSet(colors);

        BarData barData = new BarData(labels, dataSet);

        setData(barData);

        animateXY(DEFAULT_ANIMATION_TIME, DEFAULT_ANIMATION_TIME);
    }

    public void setListener(InvoiceExpenseBarChartListener listener)
    {
        this.listener = listener;
    }

    /**
     * Skipped in the layout editor preview, which leaves colors null.
     */
    private void setupBarchart()
    {
        if (isInEditMode())
        {
            return;
        }

        setHardwareAccelerationEnabled(true);

        // Keeps zero margins except at the bottom, where room is reserved for the date labels
        // drawn under the bars.
        setOffsets();

        fitScreen();

        colors = getColors();

        setDescription("");

        setContentDescription("");

        setNoDataText("");

        setScaleEnabled(false);

        setDrawGridBackground(false);

        setDrawBarShadow(false);

        setDrawValueAboveBar(false);

        // The touch listener is set here, but taps are reported only once setListener has been
        // called.
        setupListener();

        setupAxis();

        setupLegend();

        setupTouchFix();
    }

    private void setupTouchFix()
    {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
    }

    private void setOffsets()
    {
        setViewPortOffsets(0f, 0f, 0f, SizeUtils.dpsToPixels(getContext(), TEXT_LABEL_SIZE + TEXT_LABEL_MARGIN_DP));
    }

    /**
     * Requires existing layout params, so the view must already be inside a parent. If the width
     * exceeds the GPU's maximum texture size, it is reduced by one whole screen width at a time.
     * For example, 40 days on a 1080 px screen give 3.2 screens, or 3456 px; with a limit of 2048
     * this drops to 2.2 and then 1.2 screens, which is 1296 px.
     */
    private void setTotalWidth(int totalDays)
    {
        DisplayMetrics metrics = getDisplayMetrics();

        ViewGroup.LayoutParams params = getLayoutParams();

        float totalWidthToSet = (totalDays / TOTAL_BAR_TO_SHOW_SIMULTANEOUSLY);

        int maxTextureSize = GlUtils.getMaxTextureSize();

        int requiredTextureWidth = (int) (metrics.widthPixels * totalWidthToSet);

        while (requiredTextureWidth > maxTextureSize)
        {
            totalWidthToSet--;

            requiredTextureWidth = (int) (metrics.widthPixels * totalWidthToSet);
        }

        params.width = requiredTextureWidth;

        setLayoutParams(params);
    }

    /**
     * Uses the full default display width rather than the parent's width.
     */
    private DisplayMetrics getDisplayMetrics()
    {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    private void setupListener()
    {
        // Returns false so the event is not consumed and the chart's own touch handling still
        // runs.
        setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float x2 = event.getX();
                        float deltaX = Math.abs(x2 - x1);

                        // Anything that moves further than this counts as a drag, not a tap.
                        if (deltaX < mTouchSlop)
                        {
                            barChartTouched(x2);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Checks values, but the index is computed from labels, which includes days with no drawn bar.
     * Clearing the highlight undoes the selection the library makes for the tap.
     */
    private void barChartTouched(float x)
    {
        if (listener != null && !values.isEmpty())
        {
            listener.onItemSelected(getBarChartIndex(x));

            highlightValues(null);
        }
    }

    /**
     * Maps x to an even slot of width getWidth() / labels.size(), clamped to the last day. Bars
     * are placed by day index, so the index counts days, including days without a drawn entry.
     */
    private int getBarChartIndex(float x)
    {
        // Example: width 2678 px and 31 days give slots of 86.4 px, so a tap at x = 900 maps to
        // day 10.
        int index = (int) (x / ((float) getWidth() / labels.size()));

        return (index >= labels.size())? (labels.size() - 1) : index;
    }

    private void setupLegend()
    {
        Legend legend = getLegend();
        legend.setEnabled(false);
    }

    /**
     * Both y axes are hidden. The minimum of 0 keeps every bar growing up from the bottom edge.
     */
    private void setupAxis()
    {
        getAxisRight().setEnabled(false);

        getAxisLeft().setEnabled(false);

        getAxisLeft().setAxisMinValue(0f);

        XAxis xAxis = getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The y offset and text size are in dp as understood by the chart library.
        xAxis.setYOffset(TEXT_LABEL_MARGIN_DP);
        xAxis.setTextSize(TEXT_LABEL_SIZE);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
    }

    private BarDataSet getBarDataSet(int[] colors)
    {
        BarDataSet set = new BarDataSet(values, "");
        // A highlight alpha of 0 makes the highlight that a tap causes invisible.
        set.setHighLightAlpha(0);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColors(colors);
        set.setBarSpacePercent(PERCENT_SPACE_BAR);
        set.setDrawValues(false);

        return set;
    }

    /**
     * A label is added for every day. An entry is added only when the needed values are non-null,
     * and its x is the day position, so missing days leave gaps instead of shifting later bars.
     */
    private void generateValues(List<ConsumptionDailyData> data, boolean isFlatRate)
    {
        labels = new ArrayList<>();
        values = new ArrayList<>();

        int index = 0;

        for (ConsumptionDailyData dataElement : data)
        {
            String label = getLabel(dataElement);
            labels.add(label);

            if (isFlatRate)
            {
                if (dataElement.totalKwh != null)
                {
                    values.add(getEntrykWh(dataElement, index, label));
                }
            }
            else
            {
                if (dataElement.fixedEur != null && dataElement.variableEur != null)
                {
                    values.add(getEntry(dataElement, index, label));
                }
            }

            index++;
        }
    }

    /**
     * Produces a three-slot stack: fixed euros, promoted euros, variable euros. For a smart
     * product, variableEur itself is not drawn; instead its promoted and not-promoted concepts
     * fill slots two and three. If several concepts share a type, the last one wins. Other
     * products put 0 in the promoted slot, for example fixed 1.2 and variable 3.4 give {1.2, 0,
     * 3.4}.
     */
    private BarEntry getEntry(ConsumptionDailyData dataElement, int index, String label)
    {
        BarEntry entry;

        if (dataElement.consumptionProductTypeData == ConsumptionProductTypeData.SMART_PRODUCT)
        {
            float smartProductPromotedValue = 0;
            float smartProductNotPromotedValue = 0;

            for (ConceptData concept : dataElement.variableExpense.conceptList)
            {
                if (concept.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.PROMOTED)
                {
                    smartProductPromotedValue = (float) concept.getAmount();
                }

                if (concept.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.NOT_PROMOTED)
                {
                    smartProductNotPromotedValue = (float) concept.getAmount();
                }
            }

            float[] arrayToSet = new float[]{dataElement.fixedEur.floatValue(), smartProductPromotedValue, smartProductNotPromotedValue};

            entry = new BarEntry(arrayToSet, index, label);
        }
        else
        {
            float[] arrayToSet = new float[]{dataElement.fixedEur.floatValue(), 0f, dataElement.variableEur.floatValue()};

            entry = new BarEntry(arrayToSet, index, label);
        }

        return entry;
    }

    /**
     * Puts kWh in the third slot so flat-rate bars take the variable-expense color.
     */
    private BarEntry getEntrykWh(ConsumptionDailyData dataElement, int index, String label)
    {
        float[] arrayToSet = new float[]{0f, 0f, dataElement.totalKwh.floatValue()};

        BarEntry entry = new BarEntry(arrayToSet, index, label);

        return entry;
    }

    private String getLabel(ConsumptionDailyData dataElement)
    {
        // Format "d" gives the day of the month, for example 7.
        return SupportKt.formatDate(dataElement.date, LABEL_DATE_FORMAT);
    }

    private int[] getColors()
    {
        return new int[]
                {
                        ContextCompat.getColor(getContext(), R.color.fixedExpense),
                        ContextCompat.getColor(getContext(), R.color.promotedExpense),
                        ContextCompat.getColor(getContext(), R.color.variableExpense)
                };
    }

    public interface InvoiceExpenseBarChartListener
    {
        void onItemSelected(int index);
    }
}
