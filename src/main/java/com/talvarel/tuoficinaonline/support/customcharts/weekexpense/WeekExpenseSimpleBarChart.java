/*
 * Shows seven daily totals as text labels under a simpler bar chart and marks one day as selected.
 * paint hands the data and selected index to the inner chart. It then fills each label from a
 * per-day format pattern with a euro or kWh amount, restyles the selected label and fades the
 * label row in. Taps travel the other way: the inner chart reports them through
 * WeekExpenseSimpleBarChartListener. The visible selection changes only when paint is called again
 * with an index.
 */
package com.talvarel.tuoficinaonline.support.customcharts.weekexpense;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekExpenseSimpleBarChart extends RelativeLayout {

    private LinearLayout llLabels;
    private WeekExpenseSimpleInnerBarChart barChart;
    private List<TextView> tvDays;

    private String[] labels;

    public WeekExpenseSimpleBarChart(Context context) {
        super(context);
        init();
    }

    public WeekExpenseSimpleBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekExpenseSimpleBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        if (isInEditMode()) {
            return;
        }

        inflate(getContext(), R.layout.custom_view_expense_week_simple_barchart, this);

        llLabels = findViewById(R.id.view_expense_week_simple_barchart_labels_linearlayout);
        barChart = findViewById(R.id.view_expense_week_simple_barchart_barchart);
        tvDays = getTextViews();

        // Holds one format pattern for each day position; labels[i] is formatted with that day's
        // amount string as its argument.
        labels = getResources().getStringArray(R.array.simple_week_barchar_labels);
    }


    public void setListener(WeekExpenseSimpleBarChartListener listener) {
        barChart.setListener(listener);
    }

    public void paint(List<ConsumptionDailyData> data, int indexSelected, boolean flatRate) {
        barChart.paint(data, indexSelected, flatRate);
        paintLabels(data, indexSelected, flatRate);
        AnimationUtils.fadeIn(llLabels);
    }

    public void reanimate() {
        barChart.reanimate();
    }

    private List<TextView> getTextViews() {

        List<TextView> views = new ArrayList<>();
        views.add(findViewById(R.id.view_expense_week_simple_barchart_monday_textview));
        views.add(findViewById(R.id.view_expense_week_simple_barchart_tuesday_textview));
        views.add(findViewById(R.id.view_expense_week_simple_barchart_wednesday_textview));
        views.add(findViewById(R.id.view_expense_week_simple_barchart_thursday_textview));
        views.add(findViewById(R.id.view_expense_week_simple_barchart_friday_textview));
        views.add(findViewById(R.id.view_expense_week_simple_barchart_saturday_textview));
        views.add(findViewById(R.id.view_expense_week_simple_barchart_sunday_textview));

        return views;
    }

    /**
     * Expects data and labels to hold at least seven entries, and shows a null total as zero. An
     * indexSelected outside 0 to 6, such as -1, leaves every label in the normal style.
     */
    private void paintLabels(List<ConsumptionDailyData> data, int indexSelected, boolean flatRate) {
        for (int i = 0; i < tvDays.size(); i++) {
            TextView view = tvDays.get(i);
            double value = 0.0;

            if(flatRate) {
                value = data.get(i).totalKwh != null ? data.get(i).totalKwh : value;
                String kwh = StringUtils.roundOneDecimal(value);
                view.setText(String.format(labels[i], getResources().getString(R.string.value_kwh, kwh)));
            } else {
                value = data.get(i).totalEur != null ? data.get(i).totalEur : value;
                String eur = StringUtils.formatNumberTwoDecimals(value);
                view.setText(String.format(labels[i], getResources().getString(R.string.value_eur, eur)));
            }

            // Both branches set the text colour and the background, so a label selected on the
            // previous paint is fully reset.
            if (i == indexSelected) {
                view.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                view.setBackgroundResource(R.drawable.bg_simple_week_barchart_selected);
            } else {
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
                view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            }
        }
    }

    /**
     * onItemSelected gives the tapped day's position; onItemUnselected is sent when the day
     * already selected is tapped again.
     */
    public interface WeekExpenseSimpleBarChartListener {
        void onItemSelected(int position);
        void onItemUnselected();
    }
}
