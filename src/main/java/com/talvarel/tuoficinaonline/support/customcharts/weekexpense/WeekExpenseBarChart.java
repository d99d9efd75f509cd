/*
 * Wraps the inner bar chart with a row of seven day labels, inflating both from one layout and
 * keeping them in step. paint passes the week's data to the inner chart, writes each label as a
 * euro amount or, for flat-rate data, a kWh amount, and then fades the label row in. The listener,
 * the separator flag and reanimation are handed straight to the inner chart, so they work only
 * once init has inflated the layout outside edit mode.
 */
package com.talvarel.tuoficinaonline.support.customcharts.weekexpense;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekExpenseBarChart extends RelativeLayout {

    private LinearLayout llLabels;
    private WeekExpenseInnerBarChart barChart;
    private List<TextView> tvDays;

    public WeekExpenseBarChart(Context context) {
        super(context);
        init();
    }

    public WeekExpenseBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekExpenseBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {

        // In the layout editor preview nothing is inflated, and every view field stays null.
        if (isInEditMode()) {
            return;
        }

        inflate(getContext(), R.layout.custom_view_expense_week_barchart, this);

        llLabels = findViewById(R.id.view_expense_week_barchart_labels_linearlayout);
        barChart = findViewById(R.id.view_expense_week_barchart_barchart);
        // Looked up once here, so the label loops don't search the view tree on each paint.
        tvDays = getTextViews();
    }

    public void setListener(WeekExpenseInnerBarChart.WeekExpenseBarChartListener listener) {
        barChart.setListener(listener);
    }

    public void showInvoicedSeparator(Boolean show) {
        barChart.showInvoicedSeparator(show);
    }

    /**
     * Bars are painted before labels, and both read the same list, so item i feeds both bar i and
     * label i.
     */
    public void paint(List<ConsumptionDailyData> data, boolean flatRate) {
        barChart.paint(data, flatRate);
        if(flatRate) {
            paintLabelsFlatRate(data);
        } else {
            paintLabels(data);
        }
        AnimationUtils.fadeIn(llLabels);
    }

    public void reanimate() {
        barChart.reanimate();
    }

    /**
     * The order here decides which data item each label shows: index 0 gets data item 0 and index
     * 6 gets data item 6.
     */
    private List<TextView> getTextViews() {

        List<TextView> views = new ArrayList<>();
        views.add(findViewById(R.id.view_expense_week_barchart_monday_textview));
        views.add(findViewById(R.id.view_expense_week_barchart_tuesday_textview));
        views.add(findViewById(R.id.view_expense_week_barchart_wednesday_textview));
        views.add(findViewById(R.id.view_expense_week_barchart_thursday_textview));
        views.add(findViewById(R.id.view_expense_week_barchart_friday_textview));
        views.add(findViewById(R.id.view_expense_week_barchart_saturday_textview));
        views.add(findViewById(R.id.view_expense_week_barchart_sunday_textview));

        return views;
    }

    /**
     * Needs at least seven items in data, one for each label. A null total is shown as zero, so a
     * day without data reads as 0 with two decimals.
     */
    private void paintLabels(List<ConsumptionDailyData> data) {
        for (int i = 0; i < tvDays.size(); i++) {
            TextView view = tvDays.get(i);
            String eur = StringUtils.formatNumberTwoDecimals(data.get(i).totalEur != null ? data.get(i).totalEur : 0.0);
            view.setText(getResources().getString(R.string.value_eur, eur));
        }
    }

    /**
     * Follows the same rules as paintLabels, but uses totalKwh rounded to one decimal and the kWh
     * string resource.
     */
    private void paintLabelsFlatRate(List<ConsumptionDailyData> data) {
        for (int i = 0; i < tvDays.size(); i++) {
            TextView view = tvDays.get(i);
            String kwh = StringUtils.roundOneDecimal(data.get(i).totalKwh != null ? data.get(i).totalKwh : 0.0);
            view.setText(getResources().getString(R.string.value_kwh, kwh));
        }
    }
}
