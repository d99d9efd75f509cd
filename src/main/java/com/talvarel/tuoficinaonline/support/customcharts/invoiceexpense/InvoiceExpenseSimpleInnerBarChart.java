/*
 * Draws the bars for the small expense chart with no axes, labels, legend, margins or dragging.
 * paint stores the selected day first, then builds four-slot stacked entries. Unselected days use
 * the first three slots, and the selected day's whole total is moved into the fourth slot, drawn
 * in the selection color. A tap is converted into a day position and compared with the stored
 * selection: a different day triggers onItemSelected and the same day triggers onItemUnselected.
 */
package com.talvarel.tuoficinaonline.support.customcharts.invoiceexpense;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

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

import java.util.ArrayList;
import java.util.List;

public class InvoiceExpenseSimpleInnerBarChart extends BarChart
{
    private static final float PERCENT_SPACE_BAR = 70f;
    private static final String LABEL_DATE_FORMAT = "d";

    private List<BarEntry> values;
    private List<String> labels;
    private InvoiceExpenseSimpleBarChart.InvoiceExpenseSimpleBarChartListener listener;
    /**
     * -1 means no selection, since no day position can equal it.
     */
    private int daySelected = -1;

    private int mTouchSlop;
    private float x1;

    public InvoiceExpenseSimpleInnerBarChart(Context context)
    {
        super(context);
        setupBarchart();
    }

    public InvoiceExpenseSimpleInnerBarChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupBarchart();
    }

    public InvoiceExpenseSimpleInnerBarChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupBarchart();
    }

    public void setListener(InvoiceExpenseSimpleBarChart.InvoiceExpenseSimpleBarChartListener listener)
    {
        this.listener = listener;
    }

    /**
     * daySelected must be set before generateValues, which reads it to choose each entry's layout.
     * Unlike the large chart, nothing is animated.
     */
    public void paint(List<ConsumptionDailyData> data, int dayIndexSelected, boolean isFlatRate)
    {
        this.daySelected = dayIndexSelected;

        generateValues(data, isFlatRate);

        BarDataSet dataSet = getBarDataSet(getColors());

        BarData barData = new BarData(labels, dataSet);

        setData(barData);
    }

    private void setupBarchart()
    {
        if (isInEditMode())
        {
            return;
        }

        setHardwareAccelerationEnabled(true);

        // Zero offsets let the bars fill the view exactly, so the outer label row can line up with
        // them.
        setViewPortOffsets(0f, 0f, 0f, 0f);

        fitScreen();

        setDescription("");

        setContentDescription("");

        setNoDataText("");

        setDragEnabled(false);

        setScaleEnabled(false);

        setDrawGridBackground(false);

        setDrawBarShadow(false);

        setDrawValueAboveBar(false);

        setupAxis();

        setupLegend();

        setupTouchFix();

        setupListener();
    }

    private void setupTouchFix()
    {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
    }

    private void setupListener()
    {
        setOnTouchListener(new OnTouchListener()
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
     * Requires paint to have run so that labels exists. daySelected is only changed by paint, so
     * tapping the selected day again reports onItemUnselected until the caller repaints with a new
     * selection.
     */
    private void barChartTouched(float x)
    {
        if (listener != null && !labels.isEmpty())
        {
            int index = getBarChartIndex(x);

            if (index != daySelected)
            {
                listener.onItemSelected(index);
            }
            else
            {
                listener.onItemUnselected();
            }

            highlightValues(null);
        }
    }

    /**
     * Same even-slot mapping as the large chart, counted over all days so that days skipped for
     * null values keep their positions.
     */
    private int getBarChartIndex(float x)
    {
        // The slot width is computed in whole pixels. For example, width 1000 and 31 days give 32
        // px slots, so a tap at x = 500 maps to day 15.
        int index = (int) (x / (getWidth() / labels.size()));

        return (index >= labels.size())? (labels.size() - 1) : index;
    }

    private void setupLegend()
    {
        Legend legend = getLegend();
        legend.setEnabled(false);
    }

    private void setupAxis()
    {
        getAxisRight().setEnabled(false);

        getAxisLeft().setEnabled(false);

        getAxisLeft().setAxisMinValue(0f);

        XAxis xAxis = getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
    }

    private BarDataSet getBarDataSet(int[] colors)
    {
        BarDataSet set = new BarDataSet(values, "");
        set.setHighLightAlpha(0);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColors(colors);
        set.setBarSpacePercent(PERCENT_SPACE_BAR);
        set.setDrawValues(false);

        return set;
    }

    /**
     * Selection is matched on the day position in data, as are the indices reported by taps.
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

            // Compares the day position, so it still matches when earlier days were skipped for
            // null values.
            boolean isDaySelected = (index == daySelected);

            if (isFlatRate)
            {
                if (dataElement.totalKwh != null)
                {
                    values.add(getEntryKWh(dataElement, index, label, isDaySelected));
                }
            }
            else
            {
                if (dataElement.fixedEur != null && dataElement.variableEur != null)
                {
                    values.add(getEntry(dataElement, index, label, isDaySelected));
                }
            }

            index++;
        }
    }

    /**
     * Selected days collapse their total into the fourth slot, for example fixed 1.2 and variable
     * 3.4 give {0, 0, 0, 4.6}. Other days give {1.2, 0, 3.4, 0}. For a smart product the promoted
     * and not-promoted concept amounts replace variableEur, and the last concept of each type
     * wins.
     */
    private BarEntry getEntry(ConsumptionDailyData dataElement, int index, String label, boolean isDaySelected)
    {
        float[] arrayToSet;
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

            arrayToSet = isDaySelected ? new float[]{0f, 0f, 0f, dataElement.fixedEur.floatValue() + smartProductPromotedValue + smartProductNotPromotedValue} :
                    new float[]{dataElement.fixedEur.floatValue(), smartProductPromotedValue, smartProductNotPromotedValue, 0f};
        }
        else
        {
            arrayToSet = isDaySelected ? new float[]{0f, 0f, 0f, dataElement.fixedEur.floatValue() + dataElement.variableEur.floatValue()} :
                    new float[]{dataElement.fixedEur.floatValue(), 0f, dataElement.variableEur.floatValue(), 0f};
        }

        return new BarEntry(arrayToSet, index, label);
    }

    /**
     * kWh goes in the third slot normally and in the fourth when selected, so the selected bar
     * takes the selection color.
     */
    private BarEntry getEntryKWh(ConsumptionDailyData dataElement, int index, String label, boolean isDaySelected)
    {
        float[] arrayToSet = isDaySelected ? new float[]{0f, 0f, 0f, dataElement.totalKwh.floatValue()} :
                new float[]{0f, 0f, dataElement.totalKwh.floatValue(), 0f};

        return new BarEntry(arrayToSet, index, label);
    }

    private String getLabel(ConsumptionDailyData dataElement)
    {
        return SupportKt.formatDate(dataElement.date, LABEL_DATE_FORMAT);
    }

    /**
     * The fourth color serves only the fourth stack slot, which only the selected day fills.
     */
    private int[] getColors()
    {
        return new int[]
                {
                        ContextCompat.getColor(getContext(), R.color.fixedExpense),
                        ContextCompat.getColor(getContext(), R.color.promotedExpense),
                        ContextCompat.getColor(getContext(), R.color.variableExpense),
                        ContextCompat.getColor(getContext(), R.color.colorBarcharSelected)
                };
    }
}
