/*
 * Renders the accumulated consumption screen in one of two layouts, chosen by the flat-rate flag
 * given at construction. The regular layout has the daily line chart plus an expense breakdown;
 * the flat-rate layout has the chart plus a last-update date and a kWh total. paint stores the
 * data that the chart's selection callback later reads, so selections rely on an earlier paint.
 * Error, fiability and empty states hide the data container and hand their message to the info
 * delegate, while the paint paths hide that delegate again. Each paint while the help flag is on
 * triggers the listener and shows the contextual help areas.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.accumulated;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.customcharts.AccumulatedLineChart;
import com.talvarel.tuoficinaonline.support.customcharts.ExpenseBreakdownView;
import com.talvarel.tuoficinaonline.support.customviews.LockableNestedScrollView;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelp;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpArea;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpAreaFactory;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpDelegate;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpListenerFactory;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;

import java.util.List;

class ConsumptionAccumulatedView extends BaseFragmentView {

    /**
     * Implemented by the fragment, which persists that the help was shown.
     */
    interface ConsumptionAccumulatedListener {
        void onSaveShowContextualHelpInvoiceDiary();
    }

    /**
     * Last painted data; null until the first paint, and read by the chart selection callback.
     */
    private AccumulatedData accumulated;

    /**
     * Date patterns for SupportKt.formatDate, used to split the last-update date into day and
     * month for the flat-rate string.
     */
    private static final String DATE_DAYS = "d";
    private static final String DATE_MONTH_FULL_LETTERS = "MMMM";

    private boolean isFlatRate;
    private ConsumptionAccumulatedListener listener;
    private boolean showContextualView;
    private boolean showKwh;

    private InfoMessageDelegate infoMessageDelegate;
    private LockableNestedScrollView nestedScrollView;
    private RelativeLayout rlDataContainer, rlLoading, rlAccumulatedContainer;
    private AccumulatedLineChart lcAccumulated;
    private TextView tvCurrentSelectedTotalEur;
    private TextView tvCurrentSelectedTotalKwh;
    private TextView tvFlatRateDate;
    private TextView tvFlatRateAmount;
    private ConstraintLayout clFlatRateContent;
    private ExpenseBreakdownView expenseBreakdownView;

    /**
     * These flags are fixed for this instance; isFlatRate decides both the paint layout and which
     * legend a selection fills.
     */
    ConsumptionAccumulatedView(boolean showContextualHelp, boolean showKwh, boolean isFlatRateContract, ConsumptionAccumulatedListener listener) {
        super(R.layout.consumption_accumulated_fragment);
        this.showKwh = showKwh;
        this.isFlatRate = isFlatRateContract;
        this.showContextualView = showContextualHelp;
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        nestedScrollView = view.findViewById(R.id.consumption_accumulated_fragment_container_nestedscrollview);
        rlLoading = view.findViewById(R.id.consumption_accumulated_fragment_loading_relativelayout);
        rlDataContainer = view.findViewById(R.id.consumption_accumulated_fragment_relativelayout);
        infoMessageDelegate = new InfoMessageDelegate(view);

        expenseBreakdownView = view.findViewById(R.id.consumption_accumulated_fragment_expense_breakdown_view);
        rlAccumulatedContainer = view.findViewById(R.id.consumption_accumulated_fragment_breakdown_expense_relativelayout);

        lcAccumulated = view.findViewById(R.id.consumption_accumulated_fragment_chart_daily_linechart);
        lcAccumulated.setListener(new AccumulatedLineChart.AccumulatedLineChartListener() {
            @Override
            public void onItemSelected(int position) {
                // position is used directly as an index into dailyConsumption, so chart entries
                // must follow that list's order.
                paintSelectedChartLegend(accumulated.dailyConsumption.get(position));
            }

            @Override
            public void onChartGestureStart() {
                // Locks the outer scroll while a chart gesture runs, so dragging across the chart
                // does not scroll the page; onChartGestureEnd unlocks it.
                nestedScrollView.setScrollingEnabled(false);
            }

            @Override
            public void onChartGestureEnd() {
                nestedScrollView.setScrollingEnabled(true);
            }

        });

        tvCurrentSelectedTotalEur = view.findViewById(R.id.consumption_accumulated_fragment_totalEur_textview);
        tvCurrentSelectedTotalKwh = view.findViewById(R.id.dashboard_accumulated_fragment_total_secondary_textview);
        // GONE rather than INVISIBLE, so the kWh line takes no space when the preference is off.
        tvCurrentSelectedTotalKwh.setVisibility(showKwh ? View.VISIBLE : View.GONE);

        clFlatRateContent = view.findViewById(R.id.consumption_accumulated_fragment_flat_rate_info);
        tvFlatRateDate = view.findViewById(R.id.consumption_accumulated_fragment_flat_rate_info_date);
        tvFlatRateAmount = view.findViewById(R.id.consumption_accumulated_fragment_flat_rate_info_amount);
    }

    void showLoading() {
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
    }

    void paint(AccumulatedData accumulated) {
        if (isFlatRate) {
            paintFlateRate(accumulated);
        } else {
            paintRegular(accumulated);
        }
    }

    void paintRegular(AccumulatedData accumulated) {
        paintLineChart(accumulated);
        expenseBreakdownView.paint(accumulated.type, accumulated.totalEur, accumulated.totalKwh, accumulated.fixedExpense, accumulated.variableExpense, accumulated.accumulatedProductTypeData, accumulated.totalSavingWithTaxes, false, false);
        // Only the regular layout fades in the breakdown container; the flat-rate path leaves it
        // as the layout set it.
        AnimationUtils.fadeIn(rlAccumulatedContainer);
        AnimationUtils.fadeIn(rlDataContainer);
        infoMessageDelegate.hide();

    }

    void paintFlateRate(AccumulatedData accumulated) {
        paintLineChart(accumulated);
        // Shown directly rather than faded in; the regular path never touches this view, so it
        // keeps its layout visibility there.
        clFlatRateContent.setVisibility(View.VISIBLE);
        // Formats the same last-update date twice, once as day of month and once as full month
        // name, and fills both into the string resource.
        String flatRateDate = tvFlatRateDate.getResources().getString(R.string.consumption_flat_rate_date, SupportKt.formatDate(accumulated.dateLastUpdateData, DATE_DAYS), SupportKt.formatDate(accumulated.dateLastUpdateData, DATE_MONTH_FULL_LETTERS));
        tvFlatRateDate.setText(flatRateDate);
        // The flat-rate total is shown in kWh only, rounded to one decimal.
        tvFlatRateAmount.setText(tvFlatRateAmount.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(accumulated.totalKwh)));
        AnimationUtils.fadeIn(rlDataContainer);
        infoMessageDelegate.hide();

    }

    void showError(int message, int icon) {
        // Error and empty states hide the data at once instead of fading it out, then let the
        // delegate show its message.
        rlDataContainer.setVisibility(View.GONE);
        infoMessageDelegate.showError(message, icon);
    }

    void showInvoiceDataFiabilityError() {
        rlDataContainer.setVisibility(View.GONE);
        infoMessageDelegate.showInfo(R.string.invoice_data_fiability_error_title, R.string.invoice_data_fiability_error_description);
    }

    void showEmpty() {
        rlDataContainer.setVisibility(View.GONE);
        infoMessageDelegate.showInfo(R.string.accumulated_empty_title, R.string.accumulated_empty_description);
    }

    /**
     * Called by the fragment when the page becomes visible again after data has loaded.
     */
    void reanimateCharts() {
        lcAccumulated.reanimate();
        expenseBreakdownView.reanimate();
    }

    private void paintLineChart(AccumulatedData accumulated) {
        this.accumulated = accumulated;
        lcAccumulated.paint(accumulated, isFlatRate);
        // Help is checked on every chart paint, so both layouts share it.
        shouldShowContextualHelp();
    }

    private void shouldShowContextualHelp() {
        if (showContextualView) {
            // Notifies the listener first, then builds help areas for the chart and a scroll
            // listener for the page, and shows them through the injected ContextualHelp.
            listener.onSaveShowContextualHelpInvoiceDiary();
            List<ContextualHelpArea> contextualHelpAreasAccumulated = ContextualHelpAreaFactory.getContextualHelpAreasAccumulated(lcAccumulated, isFlatRate);
            ContextualHelpDelegate.ContextualHelpDelegateListener contextualHelpDelegateListenerAccumulated = ContextualHelpListenerFactory.getContextualHelpDelegateListenerAccumulated(nestedScrollView);
            viewContextInject(ContextualHelp.class).showContextualHelp(contextualHelpAreasAccumulated, contextualHelpDelegateListenerAccumulated);
        }
    }

    private void paintSelectedChartLegend(ConsumptionDailyData selectedItemData) {
        // In flat rate the kWh total goes into the euro text view and the kWh view is left
        // unchanged; regular contracts fill both views.
        if (isFlatRate) {
            paintExpenseKWh(tvCurrentSelectedTotalEur, selectedItemData.totalAccumulatedKwh);
        } else {
            paintExpense(tvCurrentSelectedTotalEur, selectedItemData.totalAccumulatedEur);
            paintExpenseKWh(tvCurrentSelectedTotalKwh, selectedItemData.totalAccumulatedKwh);
        }
    }

    private void paintExpense(TextView textView, Double expense) {
        // A null amount falls back to 0.0 before formatting, so a day with no euro total shows
        // zero.
        textView.setText(textView.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(expense != null ? expense : 0.0d)));
    }

    private void paintExpenseKWh(TextView textView, Double expense) {
        // Same null fallback for kWh, rounded to one decimal with the value_kwh unit string.
        textView.setText(textView.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(expense != null ? expense : 0.0d)));
    }
}
