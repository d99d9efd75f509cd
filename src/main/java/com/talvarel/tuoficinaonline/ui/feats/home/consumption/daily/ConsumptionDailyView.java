/*
 * Shows energy consumption one week at a time. A ViewPager holds one bar-chart page per week, and
 * a day panel takes the place of the week content when a day is opened. When a page settles,
 * updateData attaches a shared OnBarChartDelegate to that page's fragment and paints the week
 * totals, breakdown and legend from its AccumulatedData; later data arrives through the delegate's
 * barChartUpdated. Bar and day selections are only forwarded to ConsumptionDailyListener, and the
 * day panel is drawn when paintDay, changeDay and paintDayLineChart are called back. The
 * animationShowDay state stops paintDay and hideDay from starting while the other's animation is
 * running. setUpView must run before setupBarchart, because the pager and its listeners are bound
 * there.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.customcharts.ExpenseBreakdownView;
import com.talvarel.tuoficinaonline.support.customcharts.HourlyLineChart;
import com.talvarel.tuoficinaonline.support.customcharts.weekexpense.WeekExpenseSimpleBarChart;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.OnBarChartDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.barchart.ConsumptionDailyBarChartFragment;

import java.util.Date;
import java.util.List;

class ConsumptionDailyView extends BaseFragmentView {

    /**
     * Pattern for DateFormat.format: the full weekday name followed by the unpadded day of the
     * month, for example "Monday 3" in an English locale.
     */
    private static final CharSequence DAY_DATE_FORMAT = "EEEE d";

    /**
     * Receives bar selections, day changes and day-panel dismissal; this view never paints the day
     * panel on its own.
     */
    private final ConsumptionDailyListener listener;

    NestedScrollView svContent;

    RelativeLayout rlDayContent;
    private RelativeLayout rlDayContentData;
    private ProgressBar pbDayLoading;
    private InfoMessageDelegate infoMessageDelegate;

    RelativeLayout rlWeekContent;
    private RelativeLayout rlBreakdownExpense;
    private TextView tvWeekKwh;
    private TextView tvWeekEur;

    private RelativeLayout rlLoading;

    private ConstraintLayout clBarCharLegend;
    private ConstraintLayout clBarCharLegendFixedVariable;
    private ConstraintLayout clBarCharLegendSmartProducts;

    private ConstraintLayout clBarCharLegendFixedVariableDaily;
    private ConstraintLayout clBarCharLegendSmartProductsDaily;

    private ConstraintLayout clBarCharLegendDay;

    private TextView tvDayDate;
    private TextView tvDayPrimaryAmount;
    private TextView tvDaySecondaryAmount;

    HourlyLineChart hourlyLineChart;

    private ExpenseBreakdownView dayExpenseBreakdownView;
    private ExpenseBreakdownView weekExpenseBreakdownView;

    private TextView tvCurrentWeekTitle;
    private ImageButton ivPreviousWeek;
    private ImageButton ivNextWeek;

    private ViewPager vpBarChart;

    private ImageButton btDayClose;
    private WeekExpenseSimpleBarChart weekExpenseSimpleBarChart;

    private OnBarChartDelegate onBarChartDelegate;

    /**
     * Index of the pager page currently shown, set in onPageSelected and stepped by the arrow
     * buttons; maxPageIndex is the last page, which is the most recent week.
     */
    private int currentPageIndex;
    private int maxPageIndex;

    /**
     * Both flags are fixed at construction; isFlatRate swaps euro figures for kWh and hides the
     * breakdowns, and showKwhOn adds kWh as a secondary figure.
     */
    private boolean showKwhOn;
    private boolean isFlatRate;

    /**
     * True until the first page has been handled through onPageScrolled; setUpView sets it back to
     * true.
     */
    private boolean first;

    /**
     * The cycle runs NONE, SHOW_DAY_START while the day panel fades and slides in, SHOW_DAY_END
     * once it is shown, HIDE_DAY_START while it slides out, and HIDE_DAY_END once the week content
     * is back.
     */
    enum ShowDayAnimation {
        NONE, SHOW_DAY_START, SHOW_DAY_END, HIDE_DAY_START, HIDE_DAY_END
    }

    ShowDayAnimation animationShowDay = ShowDayAnimation.NONE;

    /**
     * Only stores the flags; the views from the layout passed to the base class are bound later,
     * in setUpView.
     */
    ConsumptionDailyView(ConsumptionDailyListener listener, boolean showKwhOn, boolean isFlatRate) {
        super(R.layout.consumption_daily_fragment);

        this.listener = listener;

        this.showKwhOn = showKwhOn;

        this.isFlatRate = isFlatRate;
    }

    @Override
    protected void setUpView(View rootView) {
        // cards
        svContent = rootView.findViewById(R.id.consumption_daily_fragment_container_nestedscrollview);

        rlWeekContent = rootView.findViewById(R.id.consumption_daily_fragment_week_content_relativelayout);
        infoMessageDelegate = new InfoMessageDelegate(rootView);
        rlLoading = rootView.findViewById(R.id.consumption_daily_fragment_loading_relativelayout);

        // week breakdown
        rlBreakdownExpense = rootView.findViewById(R.id.consumption_daily_fragment_breakdown_expense_relativelayout);
        clBarCharLegend = rootView.findViewById(R.id.consumption_daily_fragment_chart_legend);
        clBarCharLegendFixedVariable = rootView.findViewById(R.id.view_legend_fixed_variable_content);
        clBarCharLegendSmartProducts = rootView.findViewById(R.id.view_legend_smart_products_content);
        clBarCharLegendFixedVariableDaily = rootView.findViewById(R.id.view_legend_fixed_variable_content_daily);
        clBarCharLegendSmartProductsDaily = rootView.findViewById(R.id.view_legend_smart_products_content_daily);
        clBarCharLegendDay = rootView.findViewById(R.id.consumption_daily_fragment_chart_legend_day);
        weekExpenseBreakdownView = rootView.findViewById(R.id.consumption_daily_fragment_week_expense_breakdown_view);
        vpBarChart = rootView.findViewById(R.id.consumption_daily_fragment_week_barchart_viewpager);
        first = true;
        vpBarChart.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The initial page is not reported through onPageSelected, so handle it on the first settled scroll
                if (first && v == 0f && i1 == 0) {
                    onPageSelected(i);
                    // Cleared so later scroll callbacks on a resting page do not repaint it again.
                    first = false;
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Stores the index so the arrows step from it, paints that week, and hides the
                // arrows at the ends; for example, with maxPageIndex 5, page 0 shows only next and
                // page 5 shows only previous.
                currentPageIndex = i;
                updateData(i);
                showPrevious(i != 0);
                showNext(i < maxPageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tvCurrentWeekTitle = rootView.findViewById(R.id.consumption_daily_fragment_week_textview);
        ivPreviousWeek = rootView.findViewById(R.id.consumption_daily_fragment_week_previous_imageview);
        ivNextWeek = rootView.findViewById(R.id.consumption_daily_fragment_week_next_imageview);
        tvWeekEur = rootView.findViewById(R.id.consumption_daily_fragment_eur_week_textview);
        tvWeekKwh = rootView.findViewById(R.id.consumption_daily_fragment_kwh_week_textview);

        // day
        rlDayContent = rootView.findViewById(R.id.consumption_daily_fragment_day_content_relativelayout);
        rlDayContentData = rootView.findViewById(R.id.consumption_daily_fragment_day_content_data_relativelayout);
        weekExpenseSimpleBarChart = rootView.findViewById(R.id.consumption_daily_fragment_day_simple_week_barchart);
        btDayClose = rootView.findViewById(R.id.consumption_daily_fragment_day_close_imagebutton);
        tvDayDate = rootView.findViewById(R.id.consumption_daily_fragment_day_date_textview);
        tvDayPrimaryAmount = rootView.findViewById(R.id.consumption_daily_fragment_day_primary_textview);
        tvDaySecondaryAmount = rootView.findViewById(R.id.consumption_daily_fragment_day_secondary_textview);
        hourlyLineChart = rootView.findViewById(R.id.consumption_daily_fragment_day_hourly_line_chart);
        pbDayLoading = rootView.findViewById(R.id.consumption_daily_fragment_day_loading_progressbar);
        dayExpenseBreakdownView = rootView.findViewById(R.id.consumption_daily_fragment_day_expense_breakdown_view);

        setupListener();
    }

    private void setupListener() {
        // This single delegate is attached to each page's fragment in updateData; a bar selection
        // goes to the listener, and a data update repaints the week section.
        onBarChartDelegate = new OnBarChartDelegate() {
            @Override
            public void barChartItemSelected(AccumulatedData newData, int index) {
                listener.onItemSelected(newData, index);
            }

            @Override
            public void barChartUpdated(AccumulatedData newData) {
                paint(newData);
            }
        };

        // The index is changed before the pager moves; onPageSelected then stores the same value.
        // The arrows are hidden at either end by showPrevious and showNext.
        ivPreviousWeek.setOnClickListener(view -> vpBarChart.setCurrentItem(--currentPageIndex, true));
        ivNextWeek.setOnClickListener(view -> vpBarChart.setCurrentItem(++currentPageIndex, true));

        // In the day panel's small week chart, tapping a bar asks the listener to switch day, and
        // clearing the selection closes the panel.
        weekExpenseSimpleBarChart.setListener(new WeekExpenseSimpleBarChart.WeekExpenseSimpleBarChartListener() {
            @Override
            public void onItemSelected(int index) {
                listener.onChangeDay(index);
            }

            @Override
            public void onItemUnselected() {
                hideDay();
            }
        });

        btDayClose.setOnClickListener(view -> hideDay());
    }

    void setupBarchart(FragmentManager fragmentManager, AccumulatedDatesData accumulatedDatesData) {
        // The page count is the number of weeks between firstDate and lastDate plus one. Opening
        // on maxPageIndex shows the week of lastDate; for example, dates two weeks apart give
        // three pages and open on page 2.
        maxPageIndex = DateUtils.getWeekNumberDiff(
            accumulatedDatesData.firstDate, accumulatedDatesData.lastDate);
        WeekExpenseBarChartAdapter weekExpenseBarChartAdapter = new WeekExpenseBarChartAdapter(
            fragmentManager, maxPageIndex, accumulatedDatesData);
        vpBarChart.setAdapter(weekExpenseBarChartAdapter);
        vpBarChart.setCurrentItem(maxPageIndex);
    }

    void showLoading() {
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
    }

    void paintDay(AccumulatedData accumulatedData, int dayIndex) {
        // Accepted only when no day panel is shown or in progress; any other call is dropped, so
        // changeDay is the way to switch days while the panel is open.
        if (animationShowDay == ShowDayAnimation.HIDE_DAY_END || animationShowDay == ShowDayAnimation.NONE) {
            animationShowDay = ShowDayAnimation.SHOW_DAY_START;
            // The week content is removed at once, and the day legend and small week chart are
            // ready before the panel fades in.
            rlWeekContent.setVisibility(View.GONE);
            clBarCharLegendDay.setVisibility(View.VISIBLE);
            weekExpenseSimpleBarChart.paint(accumulatedData.dailyConsumption, dayIndex, isFlatRate);
            AnimationUtils.fadeIn(rlDayContent, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the fade ends, the day data slides in and its figures are painted; the
                    // state becomes SHOW_DAY_END only after the slide, so hideDay returns early
                    // until then.
                    AnimationUtils.slideDownIn(rlDayContentData, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animationShowDay = ShowDayAnimation.SHOW_DAY_END;
                        }
                    });
                    paintDayData(accumulatedData, dayIndex);
                }
            });
            // Scrolls to the top right away so the panel that replaces the week content is in
            // view.
            svContent.scrollTo(0, 0);
        }
    }

    /**
     * Repaints the small chart and the day figures in place, with no animation and no state check.
     */
    void changeDay(AccumulatedData accumulatedData, int dayIndex) {
        weekExpenseSimpleBarChart.paint(accumulatedData.dailyConsumption, dayIndex, isFlatRate);
        paintDayData(accumulatedData, dayIndex);
    }

    void hideDay() {
        // Reached from the close button and from clearing the small chart's selection; it only
        // acts once the panel has fully shown.
        if (animationShowDay != ShowDayAnimation.SHOW_DAY_END) return;

        // The listener is told before any animation starts.
        listener.onItemUnselected();
        animationShowDay = ShowDayAnimation.HIDE_DAY_START;
        // INVISIBLE rather than GONE keeps the legend's space in the layout while the panel slides
        // out.
        clBarCharLegendDay.setVisibility(View.INVISIBLE);
        AnimationUtils.slideUpOut(rlDayContentData, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlDayContent.setVisibility(View.INVISIBLE);
                hourlyLineChart.setVisibility(View.INVISIBLE);
                AnimationUtils.fadeIn(rlWeekContent);
                // The scroll back to the top is queued 10 ms later instead of being done at once
                // as in paintDay. The state then becomes HIDE_DAY_END, so paintDay is accepted
                // again.
                new Handler().postDelayed(() -> svContent.scrollTo(0, 0), 10);
                animationShowDay = ShowDayAnimation.HIDE_DAY_END;
            }
        });
    }

    void showDayLoading() {
        AnimationUtils.fadeIn(pbDayLoading);
    }

    void hideDayLoading() {
        AnimationUtils.fadeOut(pbDayLoading);
    }

    void showError(int titleResId, int messageResId) {
        // The week content is hidden and the message is shown; paint hides the message again the
        // next time week data is drawn.
        rlWeekContent.setVisibility(View.GONE);
        infoMessageDelegate.showError(titleResId, messageResId);
    }

    /**
     * The hourly chart uses the same flags as the other figures; hideDay leaves it INVISIBLE and
     * hideDayLineChart makes it GONE.
     */
    void paintDayLineChart(List<ConsumptionHourlyData> hourlyData) {
        hourlyLineChart.paint(hourlyData, showKwhOn, isFlatRate);
        AnimationUtils.fadeIn(hourlyLineChart);
    }

    void hideDayLineChart() {
        hourlyLineChart.setVisibility(View.GONE);
    }

    /**
     * Replays the animations of the three charts in the day panel.
     */
    void reanimateDay() {
        hourlyLineChart.reanimate();
        weekExpenseSimpleBarChart.reanimate();
        dayExpenseBreakdownView.reanimate();
    }

    void reanimate() {
        // Returns early if setupBarchart has not yet given the pager an adapter.
        if (vpBarChart == null || vpBarChart.getAdapter() == null) return;
        // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for that
        // position, or creates one through getItem.
        ConsumptionDailyBarChartFragment fragment = (ConsumptionDailyBarChartFragment) vpBarChart.getAdapter()
            .instantiateItem(vpBarChart, vpBarChart.getCurrentItem());
        fragment.reanimate();
        weekExpenseBreakdownView.reanimate();
    }

    /**
     * Draws the week section for the selected page from the data that page's fragment holds.
     */
    private void paint(AccumulatedData accumulatedData) {
        AnimationUtils.fadeIn(rlWeekContent);

        // Legends appear only without a flat rate; smart-product data picks the smart-product
        // legends, and all other types pick the fixed/variable ones.
        if (!isFlatRate) {
            if (accumulatedData.accumulatedProductTypeData == ConsumptionProductTypeData.SMART_PRODUCT) {
                AnimationUtils.fadeIn(clBarCharLegendSmartProducts);
                clBarCharLegendSmartProductsDaily.setVisibility(View.VISIBLE);
            } else {
                AnimationUtils.fadeIn(clBarCharLegendFixedVariable);
                clBarCharLegendFixedVariableDaily.setVisibility(View.VISIBLE);
            }
            AnimationUtils.fadeIn(clBarCharLegend);
        }

        // The title spans the first and last entries of dailyConsumption; if either is null, the
        // previous title stays.
        ConsumptionDailyData first = SupportKt.getFirst(accumulatedData.dailyConsumption);
        ConsumptionDailyData last = SupportKt.getLast(accumulatedData.dailyConsumption);
        if (first != null && last != null) paintWeekTitle(first.date, last.date);
        // With a flat rate, the kWh total goes into the euro text view and the breakdown is
        // removed.
        if (isFlatRate) {
            paintWeekExpenseFlatRate(accumulatedData.totalKwh);
            weekExpenseBreakdownView.setVisibility(View.GONE);
        } else {
            paintWeekExpense(
                accumulatedData.totalEur, accumulatedData.totalKwh
            );
            weekExpenseBreakdownView.paint(accumulatedData.type, accumulatedData.totalEur,
                accumulatedData.totalKwh,
                accumulatedData.fixedExpense, accumulatedData.variableExpense, accumulatedData.dailyProductTypeData, null,
                true, false);
        }

        // Brought back here after updateData hid it while the page was changing.
        AnimationUtils.fadeIn(rlBreakdownExpense);

        infoMessageDelegate.hide();
    }

    private void showNext(boolean isNextEnable) {
        if (isNextEnable) ivNextWeek.setVisibility(View.VISIBLE);
        else ivNextWeek.setVisibility(View.GONE);
    }

    private void showPrevious(boolean isPreviousEnable) {
        if (isPreviousEnable) ivPreviousWeek.setVisibility(View.VISIBLE);
        else ivPreviousWeek.setVisibility(View.GONE);
    }

    private void paintDayData(AccumulatedData weekData, int dayIndex) {
        // dayIndex indexes dailyConsumption directly, so it must be within that list; the type and
        // product type for the breakdown come from the week data.
        ConsumptionDailyData dayData = weekData.dailyConsumption.get(dayIndex);
        paintDayDate(dayData.date);
        if (isFlatRate) {
            paintDayExpenseFlatRate(dayData.totalKwh);
            dayExpenseBreakdownView.setVisibility(View.GONE);
        } else {
            paintDayExpense(dayData.totalEur, dayData.totalKwh);
            dayExpenseBreakdownView.paint(weekData.type, dayData.totalEur, dayData.totalKwh,
                dayData.fixedExpense, dayData.variableExpense, weekData.accumulatedProductTypeData,
                null, true, false);
        }
    }

    /**
     * Takes a boxed Double, which is unboxed here, so it must not be null; the secondary line is
     * hidden because there is no euro figure.
     */
    private void paintDayExpenseFlatRate(Double kwh) {
        tvDayPrimaryAmount.setText(
            tvDayPrimaryAmount.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(kwh.doubleValue()))
        );
        tvDaySecondaryAmount.setVisibility(View.GONE);
    }

    /**
     * The euro amount has two decimals and is the primary figure; kWh, rounded to one decimal, is
     * shown below it only when showKwhOn is set.
     */
    private void paintDayExpense(double eur, double kwh) {
        tvDayPrimaryAmount.setText(
            tvDayPrimaryAmount.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(eur))
        );
        if (showKwhOn) {
            tvDaySecondaryAmount.setText(
                tvDaySecondaryAmount.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(kwh))
            );
            tvDaySecondaryAmount.setVisibility(View.VISIBLE);
        } else {
            tvDaySecondaryAmount.setVisibility(View.GONE);
        }
    }

    private void paintDayDate(Date date) {
        tvDayDate.setText(DateFormat.format(DAY_DATE_FORMAT, date));
    }

    private void paintWeekTitle(Date firstDay, Date lastDay) {
        // Four arguments fill the resource: start day, start month in upper case, end day and end
        // month in upper case; toUpperCase without a locale uses the default one.
        String weekTitle = tvCurrentWeekTitle.getResources().getString(
            R.string.consumption_daily_week,
            SupportKt.formatDate(firstDay, "d"),
            SupportKt.formatDate(firstDay, "MMMM").toUpperCase(),
            SupportKt.formatDate(lastDay, "d"),
            SupportKt.formatDate(lastDay, "MMMM").toUpperCase()
        );
        tvCurrentWeekTitle.setText(weekTitle);
    }

    /**
     * Sets the week's euro total with two decimals, and the kWh text when showKwhOn is set.
     */
    private void paintWeekExpense(double eur, double kwh) {
        String s = tvWeekEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(eur));
        tvWeekEur.setText(s);
        if (showKwhOn) {
            tvWeekKwh.setText(
                tvWeekEur.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(kwh))
            );
            tvDaySecondaryAmount.setVisibility(View.VISIBLE);
        } else {
            tvWeekKwh.setVisibility(View.GONE);
        }
    }

    /**
     * With a flat rate the kWh total, rounded to one decimal, takes the euro view's place and the
     * separate kWh view is removed.
     */
    private void paintWeekExpenseFlatRate(double kwh) {
        String str = tvWeekEur.getResources().getString(R.string.value_kwh, StringUtils.roundOneDecimal(kwh));
        tvWeekEur.setText(str);
        tvWeekKwh.setVisibility(View.GONE);
    }

    private void updateData(int i) {
        // Hidden while the page changes; paint shows it again at once if the fragment already has
        // data, or later through barChartUpdated.
        rlBreakdownExpense.setVisibility(View.GONE);

        // The delegate is reattached each time a page is selected, so updates from whichever
        // fragment is shown reach this view.
        ConsumptionDailyBarChartFragment fragment = (ConsumptionDailyBarChartFragment) vpBarChart.getAdapter()
            .instantiateItem(vpBarChart, i);
        fragment.setDelegate(onBarChartDelegate);
        AccumulatedData data = fragment.getData();
        if (data != null) paint(data);
    }

    /**
     * Callbacks from the view to its owner; onChangeDay receives the index of the day tapped in
     * the small week chart.
     */
    interface ConsumptionDailyListener {

        void onItemSelected(AccumulatedData newData, int index);

        void onChangeDay(int i);

        void onItemUnselected();
    }
}
