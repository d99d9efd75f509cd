/*
 * Composes the small expense chart from two stacked views: an inner bar chart and a separate row
 * of date labels. The selected day's label is shown highlighted. paint hides the chart, sets one
 * shared width on this layout, the chart and the label row, and draws the bars. After a short
 * delay it shows the chart and fills the label row with one inflated label per day. Tap callbacks
 * come from the inner chart; setListener only forwards the listener to it.
 */
package com.talvarel.tuoficinaonline.support.customcharts.invoiceexpense;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.instrument.GlUtils;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

import java.util.List;

public class InvoiceExpenseSimpleBarChart extends RelativeLayout
{
    /**
     * Same bars-per-screen ratio as the large chart, so both views compute the same width for the
     * same number of days.
     */
    private static final float TOTAL_BAR_TO_SHOW_SIMULTANEOUSLY = 12.5f;

    private InvoiceExpenseSimpleInnerBarChart barChart;
    private LinearLayout llLabels;

    public InvoiceExpenseSimpleBarChart(Context context)
    {
        super(context);
        init();
    }

    public InvoiceExpenseSimpleBarChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public InvoiceExpenseSimpleBarChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        if (isInEditMode())
        {
            return;
        }

        // Inflates the composite layout into this view. Both child lookups depend on ids inside
        // that layout, and in edit mode they stay null.
        inflate(getContext(), R.layout.custom_view_expense_invoice_simple_barchart, this);

        barChart = findViewById(R.id.view_expense_invoice_simple_barchart);

        llLabels = findViewById(R.id.view_expense_invoice_simple_barchart_labels_linearlayout);
    }

    /**
     * The chart is hidden by clear() and shown again after a short delay; paintLabels takes the
     * width from the layout params set here, since getWidth() may still be stale before layout.
     */
    public void paint(final List<ConsumptionDailyData> consumptionDailyData, final int dayIndexSelected, boolean isFlatRate)
    {
        clear();

        setTotalWidth(consumptionDailyData.size());

        barChart.paint(consumptionDailyData, dayIndexSelected, isFlatRate);

        // Handler() binds to the calling thread's looper, so paint must run on the main thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                barChart.setVisibility(VISIBLE);

                llLabels.setVisibility(VISIBLE);

                paintLabels(consumptionDailyData, dayIndexSelected);
            }
        }, 10);

        // Runs right away, before the delayed task adds any labels.
        AnimationUtils.fadeIn(llLabels);
    }

    public void setListener(InvoiceExpenseSimpleBarChartListener listener)
    {
        barChart.setListener(listener);
    }

    /**
     * Removes the old labels so repeated paints do not add a second set. The chart stays hidden
     * until paint's delayed task shows it again.
     */
    public void clear()
    {
        llLabels.removeAllViews();
        barChart.setVisibility(GONE);
    }

    /**
     * Same texture-size-limited width rule as the large chart. Applying it to all three views
     * keeps each label over its bar.
     */
    private void setTotalWidth(int totalDays)
    {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);

        float totalWidthToSet = (totalDays / TOTAL_BAR_TO_SHOW_SIMULTANEOUSLY);

        int maxTextureSize = GlUtils.getMaxTextureSize();

        int requiredTextureWidth = (int) (metrics.widthPixels * totalWidthToSet);

        while (requiredTextureWidth > maxTextureSize)
        {
            totalWidthToSet--;

            requiredTextureWidth = (int) (metrics.widthPixels * totalWidthToSet);
        }

        ViewGroup.LayoutParams ourParams = getLayoutParams();
        ourParams.width = requiredTextureWidth;
        setLayoutParams(ourParams);

        ViewGroup.LayoutParams barChartParams = barChart.getLayoutParams();
        barChartParams.width = requiredTextureWidth;
        barChart.setLayoutParams(barChartParams);

        ViewGroup.LayoutParams labelsLayoutParams = llLabels.getLayoutParams();
        labelsLayoutParams.width = requiredTextureWidth;
        llLabels.setLayoutParams(labelsLayoutParams);
    }

    private void paintLabels(List<ConsumptionDailyData> data, int dayIndexSelected)
    {
        // Integer division drops the remainder. With 2678 px and 31 days each slot is 86 px.
        // Requires at least one day.
        int entryWidth = getLayoutParams().width / data.size();

        for (int i = 0; i < data.size(); i++)
        {
            ViewGroup viewGroup = getViewGroup();

            // Gives even positions one extra pixel, so with 31 days and 2678 px the slots
            // alternate 87, 86, 87 and so on.
            LinearLayout.LayoutParams params = getLinearLayoutParams(entryWidth, i);
            params.gravity = Gravity.CENTER;

            // Set explicitly because the item is inflated without a parent, so its own root layout
            // params are not applied.
            viewGroup.setLayoutParams(params);

            ConsumptionDailyData consumptionDailyData = data.get(i);

            TextView labelTextView = viewGroup.findViewById(R.id.view_expense_invoice_simple_barchart_label_textview);

            labelTextView.setText(SupportKt.formatDate(consumptionDailyData.date, "d"));

            // Matches on position in data, the same index the inner chart reports.
            if (i == dayIndexSelected)
            {
                labelTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

                labelTextView.setBackgroundResource(R.drawable.bg_simple_invoice_barchart_selected);
            }
            else
            {
                labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryText));

                labelTextView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            }

            llLabels.addView(viewGroup);
        }

        llLabels.invalidate();
    }

    /**
     * Width is entryWidth + 1 for even i and entryWidth for odd i.
     */
    private LinearLayout.LayoutParams getLinearLayoutParams(int entryWidth, int i)
    {
        int valueToSum = (i % 2 == 0)? 1 : 0;

        return new LinearLayout.LayoutParams(entryWidth + valueToSum, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private ViewGroup getViewGroup()
    {
        return (ViewGroup) inflate(getContext(), R.layout.item_expense_invoice_simple_barchart_label, null);
    }

    /**
     * onItemSelected receives the tapped day's position in the painted list. onItemUnselected
     * fires when the tap falls on the day already selected.
     */
    public interface InvoiceExpenseSimpleBarChartListener
    {
        void onItemSelected(int index);

        void onItemUnselected();
    }
}
