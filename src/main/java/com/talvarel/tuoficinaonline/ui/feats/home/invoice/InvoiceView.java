/*
 * Renders one invoice screen: a header with totals and averages or a single flat-rate amount, a
 * payment-status banner, a comparison with the previous invoice, a daily bar chart with its
 * legend, an expandable day panel, and a paged list of earlier invoices. The owner calls the
 * paint, show and hide methods, and every user action goes back out through InvoiceListener. The
 * isFlatRate and isSmartProduct fields are set by paintInvoice and later read by the day and
 * legend methods, so paintInvoice must run before paintDay, changeDay or hideDay. The
 * animationShowDay field lets a day panel open or close only after the previous transition has
 * finished.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceTemplateType;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.customcharts.ExpenseBreakdownView;
import com.talvarel.tuoficinaonline.support.customcharts.HourlyLineChart;
import com.talvarel.tuoficinaonline.support.customcharts.invoiceexpense.InvoiceExpenseBarChart;
import com.talvarel.tuoficinaonline.support.customcharts.invoiceexpense.InvoiceExpenseSimpleBarChart;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.SpannableUtils;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelp;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpArea;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpAreaFactory;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpDelegate;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpListenerFactory;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices.LastInvoicesListener;
import com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices.LastInvoicesRenderer;

import java.util.Date;
import java.util.List;

/**
 * A passive view: it only turns data into widget state and forwards taps. All view fields stay
 * null until setUpView has bound them.
 */
class InvoiceView extends BaseFragmentView {
    /**
     * Day/month/four-digit-year pattern, used only for the two period labels in the comparison
     * with the previous invoice.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Passed to Android's DateFormat.format, which gives the full weekday name followed by the day
     * of the month without a leading zero, in the device locale.
     */
    private static final CharSequence DAY_DATE_FORMAT = "EEEE d";
    /**
     * Upper bound for both comparison progress bars, so each bar takes a value from 0 to 100.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Set in paintInvoice from isTemplateWithoutExpenses. When true, the euro breakdowns and the
     * legend are hidden and the day panel shows only kWh.
     */
    private boolean isFlatRate;
    /**
     * Kept so that hideDay can restore the invoice-level legend after the day legend has replaced
     * it.
     */
    private boolean isSmartProduct;
    private LastInvoicesRenderer lastInvoicesRenderer;
    private TextView tvStatus;
    private TextView tvTotalEur;
    private TextView tvTotalKwh;
    private TextView tvMediaEur;
    private TextView tvMediaKwh;
    private TextView tvActualDate;
    private TextView tvActualTotalEur;
    private TextView tvLastDate;
    private TextView tvLastTotalEur;
    private TextView tvLastInvoicesError;
    private ProgressBar pbActualTotal;
    private ProgressBar pbLastTotal;
    private ProgressBar pbDayLoading;
    private ImageView ivStatus;
    private Button btDownloadInvoicePdf;
    private Button btShowAllInvoices;
    private RecyclerView rvLastInvoices;
    private FrameLayout flLoading;
    private TextView tvDayDate;
    private ImageButton btDayClose;
    private TextView tvDaySecondaryAmount;
    private TextView tvDayPrimaryAmount;
    private HourlyLineChart hourlyLineChart;
    /**
     * One-shot flag. It is cleared after the help has been shown once, or when the bar chart is
     * not painted, so later layout passes never show the help again.
     */
    private boolean showContextualView;
    private RelativeLayout rlInvoicesLoading;
    private RelativeLayout rlLastInvoicesContainer;
    private RelativeLayout rlComparative;
    private TextView tvStatusPay;
    private ExpenseBreakdownView invoiceExpenseBreakdownView;
    private ExpenseBreakdownView dayExpenseBreakdownView;
    private HorizontalScrollView invoiceChartsScrollView;
    RelativeLayout rlInvoiceContent;
    private ConstraintLayout clInvoiceExpenseBarChartLegend;
    InvoiceExpenseSimpleBarChart invoiceSimpleExpenseBarchart;
    /**
     * Starts at NONE. paintDay proceeds only from NONE or HIDE_DAY_END, and hideDay only from
     * SHOW_DAY_END.
     */
    ShowDayAnimation animationShowDay = ShowDayAnimation.NONE;
    RelativeLayout rlDayContent;
    InvoiceExpenseBarChart invoiceExpenseBarChart;
    private ConstraintLayout clBarCharLegendFixedVariable;
    private ConstraintLayout clBarCharLegendSmartProducts;
    NestedScrollView nsContent;
    private RelativeLayout rlMediaContent;
    private RelativeLayout rlBreakDownExpense;
    private RelativeLayout rlTotalContent;
    private ConstraintLayout clFlatRateContent;
    private TextView tvFlatRateTitle;
    private TextView tvFlatRateAmount;
    private RelativeLayout rlStatus;
    private InvoiceListener listener;
    private InfoMessageDelegate infoMessageDelegate;


    /**
     * showContextualView decides whether the contextual help overlay appears the first time the
     * bar chart is laid out. The listener receives every user action from this view.
     */
    InvoiceView(boolean showContextualView, InvoiceListener listener) {
        super(R.layout.invoice_fragment);

        this.listener = listener;
        this.showContextualView = showContextualView;
    }

    /**
     * Binds every widget from the invoice_fragment layout. It must finish before any paint method
     * runs, because until then the fields are null.
     */
    @Override
    protected void setUpView(View view) {

        nsContent = view.findViewById(R.id.invoice_fragment_container_nestedscrollview);

        flLoading = view.findViewById(R.id.view_full_loading_container);
        rlInvoicesLoading = view.findViewById(R.id.invoice_fragment_last_invoices_loading_container_relativelayout);
        btShowAllInvoices = view.findViewById(R.id.invoice_fragment_last_invoices_show_all_button);

        clInvoiceExpenseBarChartLegend = view.findViewById(R.id.invoice_fragment_invoice_barchart_legend_content);
        clBarCharLegendFixedVariable = view.findViewById(R.id.view_legend_fixed_variable_content);
        clBarCharLegendSmartProducts = view.findViewById(R.id.view_legend_smart_products_content);

        rlStatus = view.findViewById(R.id.invoice_fragment_status_relativelayout);
        tvStatus = view.findViewById(R.id.invoice_fragment_status_textview);
        tvStatusPay = view.findViewById(R.id.invoice_fragment_status_pay_textview);
        ivStatus = view.findViewById(R.id.invoice_fragment_status_imageview);

        tvTotalEur = view.findViewById(R.id.invoice_fragment_total_eur_textview);
        tvTotalKwh = view.findViewById(R.id.invoice_fragment_total_kwh_textview);
        tvMediaEur = view.findViewById(R.id.invoice_fragment_media_eur_textview);
        tvMediaKwh = view.findViewById(R.id.invoice_fragment_media_kwh_textview);

        rlComparative = view.findViewById(R.id.invoice_fragment_comparative_relativelayout);
        tvActualDate = view.findViewById(R.id.invoice_fragment_actual_invoice_date_textview);
        tvActualTotalEur = view.findViewById(R.id.invoice_fragment_actual_invoice_eur_textview);
        pbActualTotal = view.findViewById(R.id.invoice_fragment_actual_comparative_progressbar);
        tvLastDate = view.findViewById(R.id.invoice_fragment_last_invoice_date_textview);
        tvLastTotalEur = view.findViewById(R.id.invoice_fragment_last_invoice_eur_textview);
        pbLastTotal = view.findViewById(R.id.invoice_fragment_last_comparative_progressbar);

        invoiceExpenseBreakdownView = view.findViewById(R.id.invoice_fragment_invoice_expense_breakdown_view);

        btDownloadInvoicePdf = view.findViewById(R.id.invoice_fragment_pdf_button);
        infoMessageDelegate = new InfoMessageDelegate(view);

        rlLastInvoicesContainer = view.findViewById(R.id.invoice_fragment_last_invoices_relativelayout);
        tvLastInvoicesError = view.findViewById(R.id.invoice_fragment_last_invoices_empty_textivew);
        rvLastInvoices = view.findViewById(R.id.invoice_fragment_last_invoices_recyclerview);
        // The renderer's item taps and pagination requests are passed straight through to the
        // screen listener.
        lastInvoicesRenderer = new LastInvoicesRenderer(rvLastInvoices, new LastInvoicesListener() {
            @Override
            public void onInvoiceSelected(InvoiceData invoiceData) {
                listener.onInvoiceSelected(invoiceData);
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });

        tvDayDate = view.findViewById(R.id.invoce_fragment_day_date_textview);
        tvDayPrimaryAmount = view.findViewById(R.id.invoce_fragment_day_primary_amount_textview);
        tvDaySecondaryAmount = view.findViewById(R.id.invoce_fragment_day_secondary_amount_textview);
        btDayClose = view.findViewById(R.id.invoice_fragment_day_close_imagebutton);
        hourlyLineChart = view.findViewById(R.id.invoce_fragment_day_hourly_line_chart);
        pbDayLoading = view.findViewById(R.id.invoce_fragment_day_loading_progressbar);

        dayExpenseBreakdownView = view.findViewById(R.id.invoce_fragment_day_expense_breakdown_view);

        rlInvoiceContent = view.findViewById(R.id.invoice_fragment_content_relativelayout);
        invoiceExpenseBarChart = view.findViewById(R.id.invoice_fragment_invoice_expense_barchart);
        invoiceChartsScrollView = view.findViewById(R.id.invoice_fragment_barcharts_horizontalscrollview);
        rlDayContent = view.findViewById(R.id.invoice_fragment_day_content_relativelayout);
        invoiceSimpleExpenseBarchart = view.findViewById(R.id.invoce_fragment_day_simple_invoice_expense_barchart);

        clFlatRateContent = view.findViewById(R.id.invoice_fragment_flatrate_content);
        tvFlatRateTitle = view.findViewById(R.id.invoice_fragment_flatrate_label);
        tvFlatRateAmount = view.findViewById(R.id.invoice_fragment_flatrate_amount);

        rlTotalContent = view.findViewById(R.id.invoice_fragment_total_content);
        rlMediaContent = view.findViewById(R.id.invoice_fragment_media_content);
        rlBreakDownExpense = view.findViewById(R.id.invoice_fragment_breakdown_expense_relativelayout);

        // Listeners are attached last, because they reference the views bound above.
        setupListener();
    }

    private void setupListener() {
        btShowAllInvoices.setOnClickListener(v -> {
            listener.onShowAllInvoices();
        });
        btDownloadInvoicePdf.setOnClickListener(v -> {
            listener.onDownloadInvoicePdf();
        });

        // The contextual help needs the chart to be laid out to locate its areas
        invoiceExpenseBarChart.addOnLayoutChangeListener((v, left, top, right, bottom,
                                                          oldLeft, oldTop, oldRight, oldBottom) ->
                shouldShowContextualHelp());

        // The tapped bar's index is passed unchanged as the day index.
        invoiceExpenseBarChart.setListener(index -> {
            listener.onDaySelected(index);
        });

        // This chart is visible only inside the open day panel. Selecting another bar asks the
        // listener to switch days, and deselecting closes the panel.
        invoiceSimpleExpenseBarchart.setListener(new InvoiceExpenseSimpleBarChart.InvoiceExpenseSimpleBarChartListener() {
            @Override
            public void onItemSelected(int index) {
               listener.onChangeDay(index);
            }

            @Override
            public void onItemUnselected() {
               hideDay();
            }
        });
        // The close button and bar deselection share hideDay, which ignores the call unless the
        // show animation has completed.
        btDayClose.setOnClickListener(v -> hideDay());
        tvStatusPay.setOnClickListener(v -> listener.onPay());

    }

    /**
     * Phases of the day panel transition. A START value is set when an animation begins, and the
     * matching END value is set in its end callback.
     */
    enum ShowDayAnimation {
        NONE, SHOW_DAY_START, SHOW_DAY_END, HIDE_DAY_START, HIDE_DAY_END
    }

    /**
     * The flags are set first because paintBarChart and the legend code read isFlatRate.
     * onlyShowContent is passed to paintBarChart as its loading flag, so when it is true the bar
     * chart and legend are hidden and contextual help is disabled.
     */
    void paintInvoice(InvoiceData invoice, boolean onlyShowContent) {

        isFlatRate = invoice.isTemplateWithoutExpenses();
        isSmartProduct = invoice.isSmartProduct();

        // This must follow the isFlatRate assignment, because the chart and legend are painted
        // according to it.
        paintBarChart(invoice.consumption, onlyShowContent, invoice.isSmartProduct());

        if (isFlatRate) {
            paintFlatRateInvoice(invoice);
        } else {
            paintRegularInvoice(invoice);
        }

        // Clears any error message left by an earlier showError before the content fades back in.
        infoMessageDelegate.hide();
        paintPaymentStatus(invoice.paymentStatus);
        paintComparative(invoice.startDate, invoice.endDate, invoice.totalEur, invoice.lastInvoiceData);

        AnimationUtils.fadeIn(rlInvoiceContent);
        AnimationUtils.fadeIn(nsContent);
    }

    /**
     * Fills the totals and averages, then the full breakdown including product-type data. The
     * final true flag differs from the day breakdown, which passes false.
     */
    void paintRegularInvoice(InvoiceData invoice) {
        paintTotalAndMedia(invoice.totalEur, invoice.totalKwh, invoice.countDays);

        invoiceExpenseBreakdownView.paint(invoice.type, invoice.totalEur, invoice.totalKwh,
                invoice.fixedExpense, invoice.variableExpense, invoice.getProductTypeData(),
                null, true, true);
    }

    /**
     * Collapses the totals, averages and breakdown sections into one monthly amount. The FLAT_RATE
     * template gets the flat-rate title, and any other expense-less template gets the solmatch
     * title.
     */
    void paintFlatRateInvoice(InvoiceData invoice) {
        rlTotalContent.setVisibility(View.GONE);
        rlMediaContent.setVisibility(View.GONE);
        rlBreakDownExpense.setVisibility(View.GONE);
        invoiceExpenseBreakdownView.setVisibility(View.GONE);
        tvFlatRateTitle.setText(invoice.template == InvoiceTemplateType.FLAT_RATE ? R.string.flate_rate_title : R.string.solmatch_title);
        paintFlateRateAmount(invoice.totalEur);

        clFlatRateContent.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the total to two decimals inside the value_eur_each_month string, then styles the
     * text through SpannableUtils.
     */
    private void paintFlateRateAmount(double totalEur) {
        String flatRareAmount = tvFlatRateAmount.getResources().getString(R.string.value_eur_each_month, StringUtils.formatNumberTwoDecimals(totalEur));
        tvFlatRateAmount.setText(SpannableUtils.getSpannableExpense(flatRareAmount));
    }

    void showLastInvoicesLoading() {
        AnimationUtils.fadeIn(rlInvoicesLoading);
    }

    void hideLastInvoicesLoading() {
        AnimationUtils.fadeOut(rlInvoicesLoading);
    }

    void paintLastInvoices(List<InvoiceData> data) {
        // The list may have been hidden by an earlier error or empty state, so it is made visible
        // before it is filled.
        rvLastInvoices.setVisibility(View.VISIBLE);
        lastInvoicesRenderer.paintInvoices(data);
    }

    void hideLastInvoices() {
        rlLastInvoicesContainer.setVisibility(View.GONE);
    }

    void showLoading() {
        AnimationUtils.fadeIn(flLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(flLoading);
    }

    void showError(int title, int message) {
        // Hides the whole scrollable content. Only paintInvoice fades it back in.
        nsContent.setVisibility(View.GONE);
        infoMessageDelegate.showError(title, message);
    }

    void showLastInvoiceError(int resError, int imgError) {
        rvLastInvoices.setVisibility(View.GONE);
        tvLastInvoicesError.setVisibility(View.VISIBLE);
        tvLastInvoicesError.setText(resError);
        // The zeros mean no drawable, so the icon appears only at the end (right) of the text.
        tvLastInvoicesError.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgError, 0);
    }

    void showLastInvoiceEmpty() {
        tvLastInvoicesError.setVisibility(View.VISIBLE);
        rvLastInvoices.setVisibility(View.GONE);
        tvLastInvoicesError.setText(R.string.empty_invoices);
        tvLastInvoicesError.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation_mark_red, 0);
    }

    /**
     * Switches days while the panel is already open. It repaints the selection, legend and data
     * with no animation and does not check animationShowDay.
     */
    void changeDay(InvoiceData invoiceData, int day) {
        invoiceSimpleExpenseBarchart.paint(invoiceData.consumption, day, isFlatRate);
        paintLegendDaily(invoiceData.consumption);
        paintDayData(invoiceData, day);
    }

    /**
     * Moves from the invoice view to the day view. The full chart and content are hidden, the
     * simple chart fades in, and then the day panel slides down while its data is filled.
     */
    void paintDay(InvoiceData invoiceData, int day) {

        // Ignore the request while a show/hide animation is still running
        if (animationShowDay != ShowDayAnimation.HIDE_DAY_END && animationShowDay != ShowDayAnimation.NONE) {
            return;
        }

        // Set before any animation starts, so taps made during the fade are dropped by the guard
        // above.
        animationShowDay = ShowDayAnimation.SHOW_DAY_START;
        invoiceExpenseBarChart.setVisibility(View.GONE);
        rlInvoiceContent.setVisibility(View.GONE);
        paintLegendDaily(invoiceData.consumption);
        invoiceSimpleExpenseBarchart.paint(invoiceData.consumption, day, isFlatRate);

        AnimationUtils.fadeIn(invoiceSimpleExpenseBarchart, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                AnimationUtils.slideDownIn(rlDayContent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animationShowDay = ShowDayAnimation.SHOW_DAY_END;
                    }
                });

                // Runs right after the slide starts, so the panel fills while it moves in rather
                // than after it lands.
                paintDayData(invoiceData, day);
            }
        });
        // Runs immediately, not after the animations, so the panel opens at the top of the page.
        nsContent.scrollTo(0, 0);

    }

    /**
     * day is an index into the consumption list, and List.get throws if it is out of range.
     * Flat-rate invoices hide the day breakdown. Otherwise the breakdown is painted with the final
     * flag false.
     */
    private void paintDayData(InvoiceData invoiceData, int day) {

        ConsumptionDailyData dailyData = invoiceData.consumption.get(day);

        paintDayDate(dailyData.date);
        paintDayExpense(dailyData.totalEur, dailyData.totalKwh);

        if (isFlatRate) {
            dayExpenseBreakdownView.setVisibility(View.GONE);
        } else {
            dayExpenseBreakdownView.paint(invoiceData.type, dailyData.totalEur,
                    dailyData.totalKwh, dailyData.fixedExpense, dailyData.variableExpense,
                    dailyData.consumptionProductTypeData, null, true, false);
        }
    }

    /**
     * The legend type is taken from the first day only: the smart-product legend is used when that
     * entry's product type is SMART_PRODUCT. The list needs at least one entry.
     */
    private void paintLegendDaily(List<ConsumptionDailyData> data) {

        // Hidden first. paintLegendInvoice then shows it again unless the invoice is flat-rate.
        clInvoiceExpenseBarChartLegend.setVisibility(View.GONE);
        paintLegendInvoice(data.get(0) != null && data.get(0).consumptionProductTypeData != null
                && data.get(0).consumptionProductTypeData == ConsumptionProductTypeData.SMART_PRODUCT);


    }

    /**
     * Reverses paintDay. Calls made while the panel is still opening, or when no day is open, are
     * ignored. The listener is notified and the invoice legend is restored before the slide-out
     * begins.
     */
    void hideDay() {

        if (animationShowDay != ShowDayAnimation.SHOW_DAY_END) {
            return;
        }

        listener.onDayUnselected();
        paintLegendInvoice(isSmartProduct);
        animationShowDay = ShowDayAnimation.HIDE_DAY_START;

        AnimationUtils.slideUpOut(rlDayContent, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // INVISIBLE keeps the panel's layout space, whereas the simple chart below is set
                // to GONE.
                rlDayContent.setVisibility(View.INVISIBLE);
                // Cleared so that the next paintDay starts from an empty chart.
                invoiceSimpleExpenseBarchart.clear();
                invoiceSimpleExpenseBarchart.setVisibility(View.GONE);
                AnimationUtils.fadeIn(invoiceExpenseBarChart);
                AnimationUtils.fadeIn(rlInvoiceContent);
                // Scroll to top once the restored content has been laid out
                new Handler().postDelayed(() -> nsContent.scrollTo(0, 0), 10);

                // Only now will paintDay accept a new day.
                animationShowDay = ShowDayAnimation.HIDE_DAY_END;
            }
        });
    }

    void hideDayLoading() {
        AnimationUtils.fadeOut(pbDayLoading);
    }

    void paintDayLineChart(List<ConsumptionHourlyData> hourlyData, boolean isAnimated) {
        hourlyLineChart.paint(hourlyData, false, isAnimated);
        // The chart is painted first, then faded in, so it appears already drawn.
        AnimationUtils.fadeIn(hourlyLineChart);
    }

    void hideDayLineChart() {
        hourlyLineChart.setVisibility(View.GONE);
    }

    void showDayLoading() {
        AnimationUtils.fadeIn(pbDayLoading);
    }

    /**
     * Each button state hides the button instantly and then fades it in, so the text change
     * appears animated. The downloading and error states disable the button, and only
     * setStatusButtonInit enables it again.
     */
    void setStatusButtonDownloading() {
        btDownloadInvoicePdf.setVisibility(View.INVISIBLE);
        btDownloadInvoicePdf.setText(btDownloadInvoicePdf.getResources().getString(R.string.show_downloading_invoice_pdf));
        btDownloadInvoicePdf.setEnabled(false);
        AnimationUtils.fadeIn(btDownloadInvoicePdf);
    }

    void setStatusButtonInit() {
        btDownloadInvoicePdf.setVisibility(View.INVISIBLE);
        btDownloadInvoicePdf.setText(btDownloadInvoicePdf.getResources().getString(R.string.show_invoice_pdf));
        btDownloadInvoicePdf.setEnabled(true);
        AnimationUtils.fadeIn(btDownloadInvoicePdf);
    }

    void setStatusButtonDownloadError() {
        btDownloadInvoicePdf.setVisibility(View.INVISIBLE);
        btDownloadInvoicePdf.setText(btDownloadInvoicePdf.getResources().getString(R.string.show_download_error_invoice_pdf));
        btDownloadInvoicePdf.setEnabled(false);
        AnimationUtils.fadeIn(btDownloadInvoicePdf);
    }

    /**
     * Runs on every layout change of the bar chart. The flag is cleared and the listener is told
     * to persist that choice before the help is built, so every later layout pass returns at the
     * first check. The help areas differ for flat-rate invoices.
     */
    private void shouldShowContextualHelp() {

        if (!showContextualView) {
            return;
        }
        showContextualView = false;
        listener.onSaveShowContextualHelpInvoiceDiary();

        List<ContextualHelpArea> contextualHelpAreas =
                ContextualHelpAreaFactory.getContextualHelpAreasInvoiceDiary(invoiceChartsScrollView, isFlatRate);

        ContextualHelpDelegate.ContextualHelpDelegateListener contextualHelpDelegateListener =
                ContextualHelpListenerFactory.getContextualHelpDelegateListenerInvoiceDiary(nsContent);

        // The ContextualHelp instance is obtained through viewContextInject from the base view.
        viewContextInject(ContextualHelp.class).showContextualHelp(contextualHelpAreas, contextualHelpDelegateListener);
    }

    private void paintDayDate(Date date) {
        // For example, a Tuesday that is the 9th of its month becomes "Tuesday 9" in an English
        // locale.
        CharSequence formatDate = DateFormat.format(DAY_DATE_FORMAT, date);
        tvDayDate.setText(formatDate);
    }

    /**
     * For flat-rate invoices the primary line shows kWh to one decimal and the secondary line is
     * left untouched. Otherwise the primary line shows euros to two decimals and the secondary
     * line shows kWh.
     */
    private void paintDayExpense(double eur, double kwh) {

        if (isFlatRate) {
            tvDayPrimaryAmount.setText(
                    tvDayPrimaryAmount.getResources().getString(
                            R.string.value_kwh, StringUtils.roundOneDecimal(kwh)));
        } else {
            tvDayPrimaryAmount.setText(
                    tvDayPrimaryAmount.getResources().getString(
                            R.string.value_eur, StringUtils.formatNumberTwoDecimals(eur)));

            tvDaySecondaryAmount.setText(
                    tvDaySecondaryAmount.getResources().getString(
                            R.string.value_kwh, StringUtils.roundOneDecimal(kwh)));
        }



    }

    /**
     * paymentStatus must not be null, since a switch on a null enum throws. PAID and NONE reset
     * the text, background and icon so nothing from an earlier state remains. UNPAID also reveals
     * the pay link, which PENDING keeps hidden.
     */
    private void paintPaymentStatus(InvoiceData.PaymentStatus paymentStatus) {

        switch (paymentStatus) {
            case PENDING:
                rlStatus.setVisibility(View.VISIBLE);
                tvStatusPay.setVisibility(View.GONE);
                rlStatus.setBackgroundResource(R.color.invoice_pending);
                tvStatus.setText(R.string.invoice_pending);
                ivStatus.setImageResource(R.drawable.ic_invoice_pending);
                break;
            case PAID:
            case NONE:
                rlStatus.setVisibility(View.GONE);
                tvStatusPay.setVisibility(View.GONE);
                tvStatus.setText("");
                rlStatus.setBackgroundResource(android.R.color.transparent);
                ivStatus.setImageResource(0);
                break;
            case UNPAID:
                rlStatus.setVisibility(View.VISIBLE);
                tvStatusPay.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.invoice_unpaid);
                rlStatus.setBackgroundResource(R.color.colorPrimary);
                ivStatus.setImageResource(R.drawable.ic_invoice_unpaid);
                break;
        }
    }

    /**
     * The chart is drawn only with non-empty data and when not loading. Otherwise the chart and
     * legend are hidden and showContextualView is cleared, so the help is never offered for this
     * view instance.
     */
    private void paintBarChart(List<ConsumptionDailyData> dailyData, boolean isLoading, boolean isSmartProduct) {

        if (!SupportKt.isNullOrEmpty(dailyData) && !isLoading) {

            invoiceExpenseBarChart.paint(dailyData, isFlatRate);
            invoiceExpenseBarChart.setVisibility(View.VISIBLE);
            paintLegendInvoice(isSmartProduct);

        } else {
            showContextualView = false;
            invoiceExpenseBarChart.setVisibility(View.GONE);
            clInvoiceExpenseBarChartLegend.setVisibility(View.GONE);
        }
    }

    /**
     * No legend for flat-rate invoices. Otherwise the smart-product legend or the fixed/variable
     * legend is shown, never both.
     */
    private void paintLegendInvoice(boolean isSmartProduct) {

        if (isFlatRate) {
            clInvoiceExpenseBarChartLegend.setVisibility(View.GONE);
        } else {
            if (isSmartProduct) {
                clInvoiceExpenseBarChartLegend.setVisibility(View.VISIBLE);
                clBarCharLegendFixedVariable.setVisibility(View.GONE);
                clBarCharLegendSmartProducts.setVisibility(View.VISIBLE);
            } else {
                clInvoiceExpenseBarChartLegend.setVisibility(View.VISIBLE);
                clBarCharLegendFixedVariable.setVisibility(View.VISIBLE);
                clBarCharLegendSmartProducts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The section is hidden when there is no previous invoice or its total is zero, which also
     * keeps the division in the else branch away from zero.
     */
    private void paintComparative(Date dateInit, Date dateEnd, double totalEur, InvoiceData.LastInvoiceData lastInvoiceData) {

        if (lastInvoiceData == null || lastInvoiceData.totalEur == 0) {
            rlComparative.setVisibility(View.GONE);
            return;
        }
        rlComparative.setVisibility(View.VISIBLE);
        String dateLabelActual = String.format(tvActualDate.getResources().getString(R.string.invoice_comparative_actual),
                SupportKt.formatDate(dateInit, DATE_FORMAT), SupportKt.formatDate(dateEnd, DATE_FORMAT));
        tvActualDate.setText(dateLabelActual);

        String priceLabelActual = tvActualTotalEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(totalEur));
        tvActualTotalEur.setText(priceLabelActual);

        String dateLabelLast = String.format(tvLastDate.getResources().getString(R.string.invoice_comparative_last),
                SupportKt.formatDate(lastInvoiceData.startDate, DATE_FORMAT), SupportKt.formatDate(lastInvoiceData.endDate, DATE_FORMAT));
        tvLastDate.setText(dateLabelLast);

        String priceLabelLast = tvLastTotalEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(lastInvoiceData.totalEur));
        tvLastTotalEur.setText(priceLabelLast);

        // The larger amount fills the bar; the other is shown proportionally
        if (totalEur > lastInvoiceData.totalEur) {
            AnimationUtils.progressHorizontal(pbActualTotal, 100, MAX_PROGRESS);
            AnimationUtils.progressHorizontal(pbLastTotal, (lastInvoiceData.totalEur * 100) / totalEur, MAX_PROGRESS);
        } else {
            AnimationUtils.progressHorizontal(pbActualTotal, (totalEur * 100) / lastInvoiceData.totalEur, MAX_PROGRESS);
            AnimationUtils.progressHorizontal(pbLastTotal, 100, MAX_PROGRESS);
        }
    }

    /**
     * The total kWh is rounded up to a whole number. The averages divide by days as doubles, so a
     * count of zero yields Infinity or NaN rather than an exception. For example, 62.40 EUR over
     * 30 days gives an average of 2.08, and 200 kWh over 30 days gives 6.7.
     */
    private void paintTotalAndMedia(double totalEur, double totalKwh, int days) {
        tvTotalEur.setText(tvTotalEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(totalEur)));
        if (totalKwh != 0) {
            tvTotalKwh.setText(String.format(tvTotalKwh.getResources().getString(R.string.value_kwh), StringUtils.formatNumberNoDecimalsRoundedUp(totalKwh)));
            tvMediaKwh.setText(String.format(tvTotalKwh.getResources().getString(R.string.value_kwh), StringUtils.roundOneDecimal(totalKwh / (double) days)));
        } else {
            // Once hidden here, the kWh labels are not made visible again anywhere in this view.
            tvTotalKwh.setVisibility(View.GONE);
            tvMediaKwh.setVisibility(View.GONE);
        }

        tvMediaEur.setText(tvMediaEur.getResources().getString(R.string.value_eur, StringUtils.roundTwoDecimal(totalEur / (double) days)));
    }

    /**
     * Callbacks from this view to its owner. Each one corresponds to one user action or one
     * completed one-shot event.
     */
    interface InvoiceListener {

        void onDownloadInvoicePdf();

        void onInvoiceSelected(InvoiceData invoice);

        void onLoadMore();

        void onShowAllInvoices();

        /**
         * Index of the tapped bar in the full invoice chart.
         */
        void onDaySelected(int day);

        void onDayUnselected();

        /**
         * Called at most once per view instance, just before the contextual help is displayed.
         */
        void onSaveShowContextualHelpInvoiceDiary();

        /**
         * Index of the bar selected in the simple chart inside the open day panel.
         */
        void onChangeDay(int day);

        void onPay();
    }
}
