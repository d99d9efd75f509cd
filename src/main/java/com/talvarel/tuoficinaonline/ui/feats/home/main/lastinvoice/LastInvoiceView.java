/*
 * Builds and updates the screen for the latest invoice of one contract inside a fragment whose
 * layout is last_invoice_fragment. setUpView binds every widget, creates the delegates and the
 * list renderer, and only then wires the click handlers. After that, the owner drives the screen
 * through the package-private paint/show/hide methods: a contract header, one invoice (flat-rate
 * or regular), a comparison with the previous invoice, payment status, a list of recent invoices,
 * and loading, empty, error or locked states. Every user action is passed back through the
 * LastInvoiceListener given at construction; the view keeps no invoice data of its own.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceTemplateType;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.customcharts.ExpenseBreakdownView;
import com.talvarel.tuoficinaonline.support.customviews.ContractOnRequest;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.PendingPaymentBanner;
import com.talvarel.tuoficinaonline.support.ui.SpannableUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices.LastInvoicesListener;
import com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices.LastInvoicesRenderer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

class LastInvoiceView extends BaseFragmentView {

    /**
     * Date patterns handed to SupportKt.formatDate: day only and full month name for the flat-rate
     * period text, and the full day/month/year form for titles and the comparison.
     */
    private static final String DATE_DAYS = "dd";
    private static final String DATE_MONTH_FULL_LETTERS = "MMMM";
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Scale of both comparison bars: the larger of the two invoice totals is drawn at this value
     * and the other is scaled against it.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Receives every click and navigation event raised by this view, including those from the
     * recent-invoices renderer and the banner actions.
     */
    private final LastInvoiceListener listener;
    /**
     * When true, setUpView hides the change-contract arrow and disables the contract row.
     */
    private final boolean isUniqueContract;

    private RelativeLayout rlContent;
    private RelativeLayout rlTotalContent;
    private RelativeLayout rlMediaContent;
    private RelativeLayout rlBreakDownExpense;
    private RelativeLayout rlLastInvoices;
    private RelativeLayout rlStatus;
    private RelativeLayout rlComparative;
    private RelativeLayout rlContractChanger;
    private RelativeLayout rlLastInvoicesLoading;
    private ConstraintLayout clFlatRateContent;
    private ConstraintLayout clConsumptionPlan;
    private ConstraintLayout clNewMlAppHeaderContent;
    private ConstraintLayout clNewMlAppHeaderGuestContent;
    private ConstraintLayout clHeaderGuest;
    private NestedScrollView nsContentScroll;
    private TextView tvContractTitle;
    private TextView tvActualTotalEur;
    private TextView tvLastTotalEur;
    private TextView tvActualDate;
    private TextView tvLastDate;
    private TextView tvTotalEur;
    private TextView tvTotalKwh;
    private TextView tvMediaEur;
    private TextView tvMediaKwh;
    private TextView tvInvoiceTitle;
    private TextView tvStatus;
    private TextView tvStatusPay;
    private TextView tvLastInvoiceEmptyError;
    private TextView tvFlatRateTitle;
    private TextView tvFlatRateAmount;
    private TextView tvFlatRateInvoiceDate;
    private TextView tvGasWhyNotConsumption;
    private TextView tvHoursTitle;
    private TextView tvHoursInfo;
    private ImageView ivTypeContract;
    private ImageView ivStatus;
    private Button btDownloadInvoicePdf;
    private Button btShowAllInvoices;
    private Button btManageHours;
    private Button btManageSpecialDays;
    private Button btNewMlAppHeaderButton;
    private ProgressBar pbActualTotal;
    private ProgressBar pbLastTotal;
    private RecyclerView rvLastInvoices;
    private PendingPaymentBanner pendingPaymentBanner;
    private ContractOnRequest contractOnRequest;
    private ExpenseBreakdownView invoiceExpenseBreakdownView;
    private FrameLayout flLoading;

    private InfoMessageDelegate infoMessageDelegate;
    private FeedbackDelegate feedbackDelegate;
    private LastInvoicesRenderer lastInvoicesRenderer;

    private boolean showKwh;

    /**
     * Takes the flags it needs from config. No widget exists yet; they are bound later in
     * setUpView.
     */
    LastInvoiceView(LastInvoiceConfig config, LastInvoiceListener listener) {
        super(R.layout.last_invoice_fragment);
        this.isUniqueContract = config.isUniqueContract;
        this.showKwh = config.showKwh;
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        // Created from the root view before any other widget is bound. showSectionLocked depends
        // on it.
        feedbackDelegate = new FeedbackDelegate(view);

        rlContent = view.findViewById(R.id.last_invoice_fragment_content_relativelayout);

        contractOnRequest = view.findViewById(R.id.contract_on_request);
        // The action callback expects a return value, so each lambda forwards to the listener and
        // then returns null.
        contractOnRequest.setAction(() -> {
            listener.onAccountSelected();
            return null;
        });

        pendingPaymentBanner = view.findViewById(R.id.pending_payment);
        pendingPaymentBanner.setAction(() -> {
            listener.onPendingPayment();
            return null;
        });

        flLoading = view.findViewById(R.id.view_full_loading_container);

        infoMessageDelegate = new InfoMessageDelegate(view);

        rlContractChanger = view.findViewById(R.id.last_invoice_fragment_change_contract_relativelayout);
        tvContractTitle = view.findViewById(R.id.last_invoice_fragment_change_contract_textview);
        ImageView ivChangeContract = view.findViewById(R.id.last_invoice_fragment_change_contract_imageview);
        // A disabled view ignores taps, so the click listener that setupListeners later attaches
        // to rlContractChanger cannot fire for a single-contract user.
        if (isUniqueContract) {
            ivChangeContract.setVisibility(View.GONE);
            rlContractChanger.setEnabled(false);
        }

        ivTypeContract = view.findViewById(R.id.last_invoice_fragment_type_contract_imageview);
        tvInvoiceTitle = view.findViewById(R.id.last_invoice_fragment_invoice_title_textview);
        rlStatus = view.findViewById(R.id.last_invoice_fragment_status_relativelayout);
        tvStatus = view.findViewById(R.id.last_invoice_fragment_status_textview);
        tvStatusPay = view.findViewById(R.id.last_invoice_fragment_status_pay_textview);
        ivStatus = view.findViewById(R.id.last_invoice_fragment_status_imageview);
        tvTotalEur = view.findViewById(R.id.last_invoice_fragment_total_eur_textview);
        tvTotalKwh = view.findViewById(R.id.last_invoice_fragment_total_kwh_textview);
        tvMediaEur = view.findViewById(R.id.last_invoice_fragment_media_eur_textview);
        tvMediaKwh = view.findViewById(R.id.last_invoice_fragment_media_kwh_textview);
        rlComparative = view.findViewById(R.id.last_invoice_fragment_comparative_relativelayout);
        tvActualDate = view.findViewById(R.id.last_invoice_fragment_actual_invoice_date_textview);
        tvActualTotalEur = view.findViewById(R.id.last_invoice_fragment_actual_invoice_eur_textview);
        pbActualTotal = view.findViewById(R.id.last_invoice_fragment_actual_comparative_progressbar);
        tvLastDate = view.findViewById(R.id.last_invoice_fragment_last_invoice_date_textview);
        tvLastTotalEur = view.findViewById(R.id.last_invoice_fragment_last_invoice_eur_textview);
        pbLastTotal = view.findViewById(R.id.last_invoice_fragment_last_comparative_progressbar);
        btDownloadInvoicePdf = view.findViewById(R.id.last_invoice_fragment_pdf_button);
        invoiceExpenseBreakdownView = view.findViewById(R.id.last_invoice_fragment_invoice_expense_breakdown_view);
        rlLastInvoicesLoading = view.findViewById(R.id.last_invoice_fragment_last_invoices_loading_container_relativelayout);
        tvLastInvoiceEmptyError = view.findViewById(R.id.last_invoice_fragment_last_invoices_empty_textivew);
        rvLastInvoices = view.findViewById(R.id.last_invoice_fragment_last_invoices_recyclerview);
        rlLastInvoices = view.findViewById(R.id.rl_last_invoice);
        nsContentScroll = view.findViewById(R.id.last_invoice_fragment_content_scrollview);
        clFlatRateContent = view.findViewById(R.id.last_invoice_fragment_flatrate_content);
        tvFlatRateTitle = view.findViewById(R.id.last_invoice_fragment_flatrate_label);
        tvFlatRateAmount = view.findViewById(R.id.last_invoice_fragment_flatrate_amount);
        tvFlatRateInvoiceDate = view.findViewById(R.id.last_invoice_fragment_flatrate_invoice_date);
        rlTotalContent = view.findViewById(R.id.last_invoice_fragment_total_content);
        rlMediaContent = view.findViewById(R.id.last_invoice_fragment_media_content);
        rlBreakDownExpense = view.findViewById(R.id.last_invoice_fragment_breakdown_expense_relativelayout);
        tvGasWhyNotConsumption = view.findViewById(R.id.last_invoice_gas_why_not_consumption);
        clConsumptionPlan = view.findViewById(R.id.last_invoice_fragment_sp_hours_content);
        tvHoursTitle = view.findViewById(R.id.last_invoice_fragment_sp_hours_title);
        btManageHours = view.findViewById(R.id.last_invoice_fragment_sp_hours_button_hours);
        btManageSpecialDays = view.findViewById(R.id.last_invoice_fragment_sp_hours_button_special_days);
        tvHoursInfo = view.findViewById(R.id.last_invoice_fragment_sp_hours_info);

        // The renderer owns the RecyclerView's contents. Its two callbacks only forward row
        // selection and load-more requests to this view's listener.
        lastInvoicesRenderer = new LastInvoicesRenderer(rvLastInvoices, new LastInvoicesListener() {
            @Override
            public void onInvoiceSelected(InvoiceData invoiceClicked) {
                listener.onInvoiceSelected(invoiceClicked);
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });

        btShowAllInvoices = view.findViewById(R.id.last_invoice_fragment_last_invoices_show_all_button);

        // The guest-header field and clHeaderGuest below are looked up with the same id, so both
        // point to one view. That view is shown or hidden by showNewAppMlHeaderGuest and handles
        // the guest click.
        clNewMlAppHeaderContent = view.findViewById(R.id.last_invoice_new_ml_app_content_header);
        clNewMlAppHeaderGuestContent = view.findViewById(R.id.last_invoice_new_ml_app_content_header_guest);
        btNewMlAppHeaderButton = view.findViewById(R.id.last_invoice_new_ml_app_content_header_button);
        clHeaderGuest = view.findViewById(R.id.last_invoice_new_ml_app_content_header_guest);

        // Must run last, because it dereferences widgets bound above. Calling it earlier would hit
        // null fields.
        setupListeners();
    }

    /**
     * A name prefix appears only when the profile type is NONE and the name is not empty. For
     * example, name "Casa" gives "Casa - " followed by the address. Otherwise only the address is
     * passed to the bold builder.
     */
    void paintContract(ContractData contractData) {
        String patternName = contractData.profileName == ProfileType.NONE &&
                !StringUtils.isNullOrEmpty(contractData.name) ? contractData.name + " - " : "";
        tvContractTitle.setText(SpannableUtils.getSpannableBoldStringBuilder(patternName, contractData.address));

        Drawable drawableType;
        // Only LIGHT gets the light icon. Every other type, GAS included, gets the gas icon.
        if (contractData.type == ContractType.LIGHT) {
            Context context = ivTypeContract.getContext();
            drawableType = ContextCompat.getDrawable(context, R.drawable.ic_contracts_group_light);

        } else {
            Context context = ivTypeContract.getContext();
            drawableType = ContextCompat.getDrawable(context, R.drawable.ic_contracts_group_gas);
        }
        // The gas explanation link is only ever made visible here. Nothing in this method hides it
        // for a non-gas contract.
        if (contractData.type == ContractType.GAS) {
            tvGasWhyNotConsumption.setVisibility(View.VISIBLE);
        }

        ivTypeContract.setImageDrawable(drawableType);
    }

    void showInvoicesLoading() {
        AnimationUtils.fadeIn(rlLastInvoicesLoading);
    }

    void hideInvoicesLoading() {
        AnimationUtils.fadeOut(rlLastInvoicesLoading);
    }

    /**
     * Makes the list visible again in case showLastInvoiceError or showLastInvoiceEmpty hid it,
     * then hands the rows to the renderer.
     */
    void paintLastInvoices(List<InvoiceData> invoices) {
        rvLastInvoices.setVisibility(View.VISIBLE);
        lastInvoicesRenderer.paintInvoices(invoices);
    }

    /**
     * Replaces the main invoice content with the contract-on-request view, while still fading in
     * the recent-invoices container.
     */
    void showContractOnRequest() {
        contractOnRequest.setVisibility(View.VISIBLE);
        rlContent.setVisibility(View.GONE);

        AnimationUtils.fadeIn(rlLastInvoices);
    }

    /**
     * Both arguments are resource ids. The icon goes in the end (right) compound slot, and 0 for
     * the other slots means no drawable there. The list is hidden so only the message shows.
     */
    void showLastInvoiceError(int errorString, int errorIcon) {
        tvLastInvoiceEmptyError.setVisibility(View.VISIBLE);
        rvLastInvoices.setVisibility(View.GONE);
        tvLastInvoiceEmptyError.setText(errorString);
        tvLastInvoiceEmptyError.setCompoundDrawablesWithIntrinsicBounds(0, 0, errorIcon, 0);
    }

    /**
     * Same layout as showLastInvoiceError, but with the fixed empty-invoices text and the red
     * exclamation icon.
     */
    void showLastInvoiceEmpty() {
        tvLastInvoiceEmptyError.setVisibility(View.VISIBLE);
        rvLastInvoices.setVisibility(View.GONE);
        tvLastInvoiceEmptyError.setText(R.string.empty_invoices);
        tvLastInvoiceEmptyError.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation_mark_red, 0);
    }

    void showLoading() {
        flLoading.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        flLoading.setVisibility(View.GONE);
    }

    /**
     * For failures of the main invoice. It hides the content block and shows the message through
     * InfoMessageDelegate, while the recent-invoices section is still faded in.
     */
    void showError(int errorString, int errorIcon) {
        rlContent.setVisibility(View.GONE);
        infoMessageDelegate.showError(errorString, errorIcon);
        AnimationUtils.fadeIn(rlLastInvoices);
    }

    void showEmpty() {
        rlContent.setVisibility(View.GONE);
        infoMessageDelegate.showInfo(R.string.last_invoice_empty);
        AnimationUtils.fadeIn(rlLastInvoices);
    }

    /**
     * Invoices whose template has no expenses get the flat-rate layout; all others get the regular
     * layout. Both branches then share the same steps: show the content, hide any info message,
     * paint status and comparison, and fade in the recent-invoices section.
     */
    void paintInvoice(InvoiceData invoiceData) {
        if (invoiceData.isTemplateWithoutExpenses()) {
            paintInvoiceFlatRate(invoiceData);
        } else {
            paintInvoiceRegularInvoice(invoiceData);
        }
        rlContent.setVisibility(View.VISIBLE);
        infoMessageDelegate.hide();
        paintPaymentStatus(invoiceData.paymentStatus);
        paintComparative(invoiceData.startDate, invoiceData.endDate, invoiceData.totalEur, invoiceData.lastInvoiceData);

        AnimationUtils.fadeIn(rlLastInvoices);
    }

    /**
     * Each branch sets the visibility of both the flat-rate block and the regular blocks. This
     * lets a regular invoice painted after a flat-rate one, or the reverse, show the right parts.
     */
    void paintInvoiceRegularInvoice(InvoiceData invoiceData) {
        clFlatRateContent.setVisibility(View.GONE);
        tvInvoiceTitle.setVisibility(View.VISIBLE);
        rlTotalContent.setVisibility(View.VISIBLE);
        rlMediaContent.setVisibility(View.VISIBLE);
        rlBreakDownExpense.setVisibility(View.VISIBLE);
        paintInvoiceTitle(invoiceData.startDate, invoiceData.endDate, invoiceData.id);
        paintTotalAndMedia(invoiceData.totalEur, invoiceData.totalKwh, invoiceData.countDays);
        // The totals and split of fixed and variable costs go to the chart view, together with the
        // product-type data the invoice builds.
        invoiceExpenseBreakdownView.paint(
                invoiceData.type,
                invoiceData.totalEur,
                invoiceData.totalKwh,
                invoiceData.fixedExpense,
                invoiceData.variableExpense,
                invoiceData.getProductTypeData(),
                null,
                true,
                true);
    }

    /**
     * Hides the title, totals, averages and breakdown, then fills the flat-rate block. The title
     * text is still set, but it stays hidden in this layout.
     */
    void paintInvoiceFlatRate(InvoiceData invoiceData) {
        tvInvoiceTitle.setVisibility(View.GONE);
        rlTotalContent.setVisibility(View.GONE);
        rlMediaContent.setVisibility(View.GONE);
        rlBreakDownExpense.setVisibility(View.GONE);

        // FLAT_RATE templates get the flat-rate heading. Any other template without expenses gets
        // the solmatch heading.
        tvFlatRateTitle.setText(
                invoiceData.template == InvoiceTemplateType.FLAT_RATE ?
                        R.string.flate_rate_title : R.string.solmatch_title
        );

        paintFlateRateAmount(invoiceData.totalEur);
        paintFlatRateInvoiceDate(invoiceData.startDate, invoiceData.endDate);
        clFlatRateContent.setVisibility(View.VISIBLE);
        paintInvoiceTitle(invoiceData.startDate, invoiceData.endDate, invoiceData.id);
    }

    /**
     * Each of the three button states makes the button invisible, sets its text and enabled flag,
     * and then passes it to AnimationUtils.fadeIn. Downloading and error both disable the button;
     * only setStatusButtonInit enables it again.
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
     * The title string takes three arguments: the start date, the end date, and the id after
     * StringUtils.removeLeadingZeros.
     */
    private void paintInvoiceTitle(Date startDate, Date endDate, String id) {
        String title = tvInvoiceTitle.getResources().getString(R.string.invoice_toolbar_title,
                SupportKt.formatDate(startDate, DATE_FORMAT),
                SupportKt.formatDate(endDate, DATE_FORMAT),
                StringUtils.removeLeadingZeros(id));
        tvInvoiceTitle.setText(title);
    }

    /**
     * Only PENDING shows the status strip, with its color, text and icon. PAID, NONE and UNPAID
     * all hide the strip and clear its text, background and image (image resource 0 means none).
     * Any other value leaves the previous state as it was. A null status throws
     * NullPointerException at the switch. The pay link stays hidden in every case handled here.
     */
    private void paintPaymentStatus(InvoiceData.PaymentStatus status) {
        switch (status) {
            case PENDING:
                rlStatus.setVisibility(View.VISIBLE);
                tvStatusPay.setVisibility(View.GONE);
                rlStatus.setBackgroundResource(R.color.invoice_pending);
                tvStatus.setText(R.string.invoice_pending);
                ivStatus.setImageResource(R.drawable.ic_invoice_pending);
                break;
            case PAID:
            case NONE:
            case UNPAID:
                rlStatus.setVisibility(View.GONE);
                tvStatusPay.setVisibility(View.GONE);
                tvStatus.setText("");
                rlStatus.setBackgroundResource(android.R.color.transparent);
                ivStatus.setImageResource(0);
                break;

            default:
                break;
        }
    }

    /**
     * The comparison appears only when a previous invoice exists and its total is non-zero. That
     * check also guards the division by lastInvoiceData.totalEur further down.
     */
    private void paintComparative(Date actualStartDate, Date actualEndDate, double actualTotalEur, InvoiceData.LastInvoiceData lastInvoiceData) {
        if (lastInvoiceData != null && lastInvoiceData.totalEur != 0) {
            rlComparative.setVisibility(View.VISIBLE);

            String datePattern = tvActualDate.getResources().getString(R.string.invoice_comparative_actual);
            // The two date arguments fill the placeholders of the resource pattern through
            // String.format, in start, end order.
            String dateText = String.format(datePattern, SupportKt.formatDate(actualStartDate, DATE_FORMAT), SupportKt.formatDate(actualEndDate, DATE_FORMAT));
            tvActualDate.setText(dateText);

            String totalEurText = tvActualTotalEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(actualTotalEur));
            tvActualTotalEur.setText(totalEurText);

            datePattern = tvLastDate.getResources().getString(R.string.invoice_comparative_last);
            dateText = String.format(datePattern, SupportKt.formatDate(lastInvoiceData.startDate, DATE_FORMAT), SupportKt.formatDate(lastInvoiceData.endDate, DATE_FORMAT));
            tvLastDate.setText(dateText);

            totalEurText = tvLastTotalEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(lastInvoiceData.totalEur));
            tvLastTotalEur.setText(totalEurText);


            // The larger total fills its bar and the other is scaled against it. With actual 80
            // and previous 50, the actual bar is 100 and the previous is 50*100/80 = 62.5. With
            // actual 40 and previous 50, the actual bar is 40*100/50 = 80 and the previous is 100.
            // Equal totals take the else branch, so both bars are 100.
            if (actualTotalEur > lastInvoiceData.totalEur) {
                AnimationUtils.progressHorizontal(pbActualTotal, MAX_PROGRESS, MAX_PROGRESS);
                AnimationUtils.progressHorizontal(pbLastTotal, lastInvoiceData.totalEur * MAX_PROGRESS / actualTotalEur, MAX_PROGRESS);
            } else {
                AnimationUtils.progressHorizontal(pbActualTotal, actualTotalEur * MAX_PROGRESS / lastInvoiceData.totalEur, MAX_PROGRESS);
                AnimationUtils.progressHorizontal(pbLastTotal, MAX_PROGRESS, MAX_PROGRESS);
            }

        } else {
            rlComparative.setVisibility(View.GONE);
        }
    }

    /**
     * The daily averages divide a double by the int countDays, so the division is floating point.
     * A countDays of 0 gives Infinity (or NaN when the total is 0) rather than an exception.
     */
    private void paintTotalAndMedia(double totalEur, double totalKwh, int countDays) {
        String eurText = tvTotalEur.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(totalEur));
        tvTotalEur.setText(eurText);

        // A total of 0 kWh hides both kWh views. This method never makes them visible again.
        if (totalKwh != 0) {
            String kwhPattern = tvTotalKwh.getResources().getString(R.string.value_kwh);
            String kwhText = String.format(kwhPattern, StringUtils.formatNumberNoDecimalsRoundedUp(totalKwh));
            tvTotalKwh.setText(kwhText);

            kwhPattern = tvTotalKwh.getResources().getString(R.string.value_kwh);
            // Average daily kWh, for example 301 kWh over 30 days gives 10.033…, which is then
            // passed to the rounded-up, no-decimals formatter.
            kwhText = String.format(kwhPattern, StringUtils.formatNumberNoDecimalsRoundedUp(totalKwh / countDays));
            tvMediaKwh.setText(kwhText);
        } else {
            tvTotalKwh.setVisibility(View.GONE);
            tvMediaKwh.setVisibility(View.GONE);
        }

        // Average daily cost, for example 61.50 € over 30 days gives 2.05. It goes through
        // roundTwoDecimal, while the total uses formatNumberTwoDecimals.
        eurText = tvMediaEur.getResources().getString(R.string.value_eur, StringUtils.roundTwoDecimal(totalEur / countDays));
        tvMediaEur.setText(eurText);
    }

    /**
     * Each handler only forwards to the listener. The hours-info click is not set here;
     * showSpCustomDiscountHours and showSpCustomFreeHours set it.
     */
    private void setupListeners() {
        rlContractChanger.setOnClickListener(view -> listener.onChangeContract());
        btShowAllInvoices.setOnClickListener(view -> listener.onShowAllInvoices());
        btDownloadInvoicePdf.setOnClickListener(view -> listener.onDownloadInvoicePdf());
        tvStatusPay.setOnClickListener(view -> listener.onPay());
        tvGasWhyNotConsumption.setOnClickListener(view -> listener.onGasWhyNotConsumption());
        btManageHours.setOnClickListener(v -> listener.onNavigateToManageHours());
        btManageSpecialDays.setOnClickListener(v -> listener.onNavigateToManageSpecialsDays());

        btNewMlAppHeaderButton.setOnClickListener(v -> listener.navigateToNewMlAppHeader());
        // This is the same view as the guest header content, so the click only counts while
        // showNewAppMlHeaderGuest has made it visible; an invisible view does not take taps.
        clHeaderGuest.setOnClickListener(v -> listener.navigateToVividGooglePlay());
    }

    /**
     * Counts the pending invoices and adds up their debt. For example, debts of 20.5 and 10 render
     * as 2 invoices totalling 30.5. An empty list renders 0 and 0.0.
     */
    void showPendingPayment(List<InvoiceData> pendingPayments) {

        int pendingInvoices = pendingPayments.size();
        double totalDebt = 0;

        for (InvoiceData i : pendingPayments) {
            totalDebt += i.debt;
        }

        pendingPaymentBanner.render(pendingInvoices, totalDebt);
    }

    /**
     * Hides the invoice content and the contract-on-request view, shows the outer container on a
     * white background, and lets FeedbackDelegate show the lock message. It also hides the
     * full-screen loader, so the caller does not need to.
     */
    void showSectionLocked(String title, String errorMessage) {
        rlContent.setVisibility(View.GONE);
        rlLastInvoices.setVisibility(View.VISIBLE);
        nsContentScroll.setBackgroundColor(nsContentScroll.getResources().getColor(R.color.white));
        contractOnRequest.setVisibility(View.GONE);
        feedbackDelegate.showSectionLocked(title, errorMessage);

        hideLoading();
    }

    void hidePendingPayment() {
        pendingPaymentBanner.hide();
    }

    /**
     * The amount is formatted to two decimals into the per-month resource string, and the result
     * is then styled by SpannableUtils.getSpannableExpense.
     */
    private void paintFlateRateAmount(double totalEur) {
        String amountMsg = tvFlatRateAmount.getResources().getString(R.string.value_eur_each_month, StringUtils.formatNumberTwoDecimals(totalEur));
        tvFlatRateAmount.setText(SpannableUtils.getSpannableExpense(amountMsg));
    }

    /**
     * A period inside one month uses the short form: both day numbers and the end date's month
     * name. A period spanning months names the month of each date.
     */
    private void paintFlatRateInvoiceDate(Date startDate, Date endDate) {
        String amountMsg;
        if (isSameMonth(startDate, endDate)) {
            amountMsg = tvFlatRateInvoiceDate.getResources()
                    .getString(R.string.invoice_flate_rate_one_month,
                            SupportKt.formatDate(startDate, DATE_DAYS),
                            SupportKt.formatDate(endDate, DATE_DAYS),
                            SupportKt.formatDate(endDate, DATE_MONTH_FULL_LETTERS));
        } else {
            amountMsg = tvFlatRateInvoiceDate.getResources()
                    .getString(R.string.invoice_flate_rate_two_months,
                            SupportKt.formatDate(startDate, DATE_DAYS),
                            SupportKt.formatDate(startDate, DATE_MONTH_FULL_LETTERS),
                            SupportKt.formatDate(endDate, DATE_DAYS),
                            SupportKt.formatDate(endDate, DATE_MONTH_FULL_LETTERS));
        }
        tvFlatRateInvoiceDate.setText(amountMsg);
    }

    /**
     * Compares only the MONTH field in the default calendar and time zone. Years are ignored, so
     * 15 January of one year and 3 January of the next count as the same month.
     */
    private boolean isSameMonth(Date startDate, Date endDate) {
        Calendar startDateCalendar = Calendar.getInstance();
        Calendar endDateCalendar = Calendar.getInstance();
        startDateCalendar.setTime(startDate);
        endDateCalendar.setTime(endDate);
        return startDateCalendar.get(Calendar.MONTH) == endDateCalendar.get(Calendar.MONTH);
    }

    /**
     * Shares the title, info link and container with showSpCustomFreeHours. Whichever is called
     * last sets the title and replaces the info click handler.
     */
    public void showSpCustomDiscountHours() {
        tvHoursTitle.setText(R.string.sp_custom_discount_hours_name);
        tvHoursInfo.setOnClickListener(v -> showSpCustomDiscountHoursInfo());
        clConsumptionPlan.setVisibility(View.VISIBLE);
    }

    private void showSpCustomDiscountHoursInfo() {
        listener.onShowSpCustomDiscountPromotedHoursInfoModal();
    }

    public void showSpCustomFreeHours() {
        tvHoursTitle.setText(R.string.sp_custom_free_hours_name);
        tvHoursInfo.setOnClickListener(v -> showSpCustomFreeHoursInfo());
        clConsumptionPlan.setVisibility(View.VISIBLE);
    }

    private void showSpCustomFreeHoursInfo() {
        listener.onShowSpCustomFreeHoursInfoModal();
    }

    /**
     * The header variants are swapped with INVISIBLE rather than GONE, so the hidden one still
     * takes up its layout space.
     */
    public void showNewAppMlHeader() {
        clNewMlAppHeaderContent.setVisibility(View.VISIBLE);
        clNewMlAppHeaderGuestContent.setVisibility(View.INVISIBLE);
    }

    public void showNewAppMlHeaderGuest() {
        clNewMlAppHeaderGuestContent.setVisibility(View.VISIBLE);
        clNewMlAppHeaderContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the owner of this view. Every click, banner action and list event from the
     * screen arrives through one of these callbacks.
     */
    interface LastInvoiceListener {
        void onChangeContract();

        void onShowAllInvoices();

        void onDownloadInvoicePdf();

        void onInvoiceSelected(InvoiceData responseData);

        void onPay();

        void onAccountSelected();

        void onPendingPayment();

        void onLoadMore();

        void onGasWhyNotConsumption();

        void onNavigateToManageHours();

        void onNavigateToManageSpecialsDays();

        void onShowSpCustomDiscountPromotedHoursInfoModal();

        void onShowSpCustomFreeHoursInfoModal();

        void navigateToNewMlAppHeader();

        void navigateToVividGooglePlay();
    }
}
