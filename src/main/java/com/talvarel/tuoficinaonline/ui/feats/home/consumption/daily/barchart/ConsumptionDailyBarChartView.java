/*
 * Holds the widgets of the daily bar chart screen, which are a progress bar, an info message area
 * and a week expense bar chart. The fragment drives them through show, hide and paint calls. paint
 * makes the chart visible and hides the info message, while showEmpty and showError hide the chart
 * and show a message in its place. Bar selections on the chart are relayed to the listener given
 * at construction.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.barchart;

import android.view.View;
import android.widget.ProgressBar;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.support.customcharts.weekexpense.WeekExpenseBarChart;
import com.talvarel.tuoficinaonline.support.customcharts.weekexpense.WeekExpenseInnerBarChart;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;

class ConsumptionDailyBarChartView extends BaseFragmentView {

    interface ConsumptionDailyBarChartListener {
        void onItemSelected(int position);
    }

    private final ConsumptionDailyBarChartListener listener;

    private ProgressBar pbLoading;
    private InfoMessageDelegate infoMessageDelegate;
    private WeekExpenseBarChart barChart;

    ConsumptionDailyBarChartView(ConsumptionDailyBarChartListener listener) {
        super(R.layout.consumption_daily_barchart_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View rootView) {
        pbLoading = rootView.findViewById(R.id.consumption_daily_barchart_fragment_loading);
        infoMessageDelegate = new InfoMessageDelegate(rootView);
        barChart = rootView.findViewById(R.id.consumption_daily_barchart_fragment_week_expense_barchart);
        // Every widget field is assigned here, so the other methods work only after setUpView has
        // run.
        setupListener();
    }

    private void setupListener() {
        barChart.setListener(new WeekExpenseInnerBarChart.WeekExpenseBarChartListener() {
            @Override
            public void onItemSelected(int position) {
                // Passes the chart's position straight through, so its numbering is whatever the
                // chart reports.
                listener.onItemSelected(position);
            }
        });
    }

    void setFiability(Boolean fiability) {
        // The fragment passes false when the fiability query fails, which hides the separator.
        barChart.showInvoicedSeparator(fiability);
    }

    void paint(AccumulatedData accumulated, boolean isFlatRate) {
        barChart.setVisibility(View.VISIBLE);
        // Only the dailyConsumption part of the data is drawn. The flat-rate flag is passed to the
        // chart unchanged.
        barChart.paint(accumulated.dailyConsumption, isFlatRate);

        infoMessageDelegate.hide();
    }

    void showLoading() {
        AnimationUtils.fadeIn(pbLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(pbLoading);
    }

    void showEmpty() {
        // GONE rather than INVISIBLE, so the chart takes no space and the info message fills its
        // area.
        barChart.setVisibility(View.GONE);

        infoMessageDelegate.showInfo(R.string.accumulated_empty_title, R.string.accumulated_empty_description);
    }

    void showError(int message, int icon) {
        barChart.setVisibility(View.GONE);

        infoMessageDelegate.showError(message, icon);
    }

    void reanimate() {
        // Delegates to the chart. The fragment calls this only after a load has completed.
        barChart.reanimate();
    }
}
