/*
 * Drives the dashboard screen's widgets: it finds every view in the inflated layout, sends each
 * tap to a single DashboardListener, and offers show, hide and paint methods that the caller uses
 * to fill each section as data arrives. setUpView must run before any other method, because every
 * field is assigned there and setupListeners reads them. Three flags come from DashboardConfig at
 * construction and shape later rendering: the unique-contract flag, the contextual-help flag and
 * the flat-rate flag. paintAccumulated blocks the UI when contextual help is due. When the chart's
 * fade-in ends, shouldShowContextualHelp either shows the help and unblocks the UI or reports the
 * help as closed.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.customcharts.DashboardAccumulatedChart;
import com.talvarel.tuoficinaonline.support.customviews.ContractOnRequest;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.support.ui.PendingPaymentBanner;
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
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated.AccumulatedAdapter;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated.AccumulatedRenderer;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization.ItemizationDelegate;

import java.util.Date;
import java.util.List;

/**
 * Holds references to the inflated widgets and holds no domain data. Each paint method renders
 * only the values passed in, so the caller decides which sections appear and in what order.
 */
class DashboardView extends BaseFragmentView {

    /**
     * Day thresholds for the late-data notice. Up to 4 days shows the early notice, 5 to 11 days
     * the middle notice, and more than 11 days the expandable explanation panel.
     */
    private static final int DAYS_DIFF_SHOW_ADVISE_VERY_LATE_CONSUMPTION = 11;
    private static final int DAYS_DIFF_SHOW_ADVISE_LATE_CONSUMPTION = 4;

    /**
     * Upper bound for the chart fill fraction, so the chart is never drawn more than 90% full,
     * whatever the day counts are.
     */
    private static final float MAX_PROGRESS = 0.9f;

    private final DashboardListener listener;
    private final boolean isUniqueContract;

    private RelativeLayout rlContainer;
    private DashboardAccumulatedChart dashboardChart;
    private RelativeLayout rlAccumulatedContainer;
    private RelativeLayout rlAccumulatedLoadingContainer;
    private RelativeLayout rlInvoicesContainer;
    private TextView tvConsumptionTotalDays;
    private ImageView ivContractTitle;
    private TextView tvContractTitle;
    private ImageView ivTypeContract;
    private RelativeLayout rlContractChanger;
    private TextView tvLateConsumption;
    private TextView tvConsumptionDate;
    private TextView tvConsumptionSinceDate;
    private RecyclerView rvLastInvoices;
    private RelativeLayout rlInvoicesLoading;
    private TextView tvLastInvoiceError;
    private RelativeLayout rlConfirmEmailContainer;
    private Button btRequestConfirmEmail;
    private PendingPaymentBanner pendingPaymentBanner;
    private ContractOnRequest contractOnRequest;
    private ProgressBar pbLoadingConfirmEmail;
    private Button btAccumulatedShowMore;
    private Button btShowAllInvoices;
    private ImageView ivInvoicesIcon;
    private InfoMessageDelegate infoMessageDelegate;
    private LastInvoicesRenderer lastInvoicesRenderer;
    private AccumulatedRenderer accumulatedRenderer;
    private ConstraintLayout clNextInvoice;
    private TextView tvNextInvoiceTitle;
    private TextView tvNextInvoiceDate;
    private TextView tvNextInvoice;
    private TextView tvHelpNextInvoice;
    private TextView tvNextInvoiceUnavailable;
    private TextView tvNextInvoiceFlatRateTitle;
    private TextView tvNextInvoiceFlatRateAmount;
    private TextView tvNextInvoiceFlatRateDate;
    private ConstraintLayout clLateExplanatinoContent;
    private TextView tvLargeLateExplanation;
    private Button btLargeLateExplanationMore;
    private Button btLargeLateExplanationOk;
    private ConstraintLayout clSaving;
    private TextView tvSavingAccumulated;
    private TextView tvSavingCalculated;
    private NestedScrollView nevMainScrollView;
    private ConstraintLayout clConsumptionPlan;
    private TextView tvHoursTitle;
    private Button btManageHours;
    private Button btManageSpecialDays;
    private TextView tvHoursInfo;
    private FrameLayout flLoading;
    private ItemizationDelegate itemizationDelegate;
    private ConstraintLayout clHeaderGuest;
    // New ml app
    private ConstraintLayout clNewMlAppHeaderContent;
    private ConstraintLayout clNewMlAppHeaderGuestContent;
    private Button btNewMlAppHeaderButton;

    private boolean showContextualView;
    private final boolean isFlatRate;


    /**
     * Copies the three config flags once. Later changes to the config object do not reach this
     * view.
     */
    DashboardView(DashboardListener listener, DashboardConfig config) {
        super(R.layout.dashboard_fragment);
        this.listener = listener;
        this.isUniqueContract = config.isUniqueContract;
        this.showContextualView = config.showContextualHelp;
        this.isFlatRate = config.isFlatRate;
    }

    /**
     * Resolves every widget from the inflated layout and wires the sub-renderers and delegates.
     * setupListeners runs last because it attaches click handlers to fields that are only assigned
     * here.
     */
    @Override
    protected void setUpView(View inflate) {
        rlContainer = inflate.findViewById(R.id.dashboard_fragment_container_relativelayout);
        nevMainScrollView = inflate.findViewById(R.id.dashboard_fragment_scroll_nestedscrollview);
        dashboardChart = inflate.findViewById(R.id.dashboard_fragment_consumption_dashboard_accumulated_chart);
        rlAccumulatedLoadingContainer = inflate.findViewById(R.id.dashboard_fragment_accumulated_loading_container_relativelayout);
        rlAccumulatedContainer = inflate.findViewById(R.id.dashboard_fragment_accumulated_container_relativelayout);
        rlInvoicesContainer = inflate.findViewById(R.id.dashboard_fragment_invoices_container_relativelayout);
        tvConsumptionTotalDays = inflate.findViewById(R.id.view_dashboard_accumulated_chart_consumption_total_days_textview);
        rlContractChanger = inflate.findViewById(R.id.dashboard_fragment_change_contract_relativelayout);
        tvContractTitle = inflate.findViewById(R.id.dashboard_fragment_change_contract_textview);
        ivContractTitle = inflate.findViewById(R.id.dashboard_fragment_change_contract_imageview);
        // With a single contract, the changer arrow is hidden and the row is disabled. A disabled
        // view does not run its click listener, so the onChangeContract handler set later never
        // fires.
        if (isUniqueContract) {
            ivContractTitle.setVisibility(View.GONE);
            rlContractChanger.setEnabled(false);
        }
        ivTypeContract = inflate.findViewById(R.id.dashboard_fragment_type_contract_imageview);
        tvLateConsumption = inflate.findViewById(R.id.dashboard_fragment_late_consumption_textview);
        tvConsumptionDate = inflate.findViewById(R.id.dashboard_fragment_consumption_subtitle_textview);
        tvConsumptionSinceDate = inflate.findViewById(R.id.dashboard_fragment_consumption_date_textview);
        rlInvoicesLoading = inflate.findViewById(R.id.dashboard_fragment_last_invoices_loading_container_relativelayout);
        rlConfirmEmailContainer = inflate.findViewById(R.id.view_confirm_email_container_relativelayout);
        btRequestConfirmEmail = inflate.findViewById(R.id.view_confirm_email_confirm_button);
        pbLoadingConfirmEmail = inflate.findViewById(R.id.view_confirm_email_loading_progressbar);
        pendingPaymentBanner = inflate.findViewById(R.id.pending_payment);
        // The action lambda returns null because the setAction callback type expects a return
        // value. Only the listener call matters.
        pendingPaymentBanner.setAction(() -> {
            listener.onPendingPayment();
            return null;
        });
        contractOnRequest = inflate.findViewById(R.id.contract_on_request);
        contractOnRequest.setAction(() -> {
            listener.onAccountSelected();
            return null;
        });
        tvLastInvoiceError = inflate.findViewById(R.id.dashboard_fragment_last_invoices_empty_textivew);
        btAccumulatedShowMore = inflate.findViewById(R.id.dashboard_fragment_accumulated_show_more_button);
        btShowAllInvoices = inflate.findViewById(R.id.dashboard_fragment_last_invoices_show_all_button);
        ivInvoicesIcon = inflate.findViewById(R.id.dashboard_fragment_last_invoices_title_imageview);
        infoMessageDelegate = new InfoMessageDelegate(inflate);
        rvLastInvoices = inflate.findViewById(R.id.dashboard_fragment_last_invoices_recyclerview);
        // Invoice taps and load-more requests from the list renderer are passed straight to the
        // screen listener.
        lastInvoicesRenderer = new LastInvoicesRenderer(rvLastInvoices, new LastInvoicesListener() {
            @Override
            public void onInvoiceSelected(InvoiceData invoice) {
                listener.onInvoiceSelected(invoice);
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
        ViewPager vpAccumulatedChart = inflate.findViewById(R.id.view_dashboard_accumulated_chart_viewpager);
        TabLayout tlAccumulatedChart = inflate.findViewById(R.id.view_dashboard_accumulated_chart_indicator);
        // The second argument, true, makes the tab indicator refresh when the pager's adapter
        // changes. Pages installed later through paintAccumulatedChart then get matching dots.
        tlAccumulatedChart.setupWithViewPager(vpAccumulatedChart, true);
        accumulatedRenderer = new AccumulatedRenderer(vpAccumulatedChart);
        clNextInvoice = inflate.findViewById(R.id.dashboard_fragment_next_invoice_relativelayout);
        tvNextInvoiceTitle = inflate.findViewById(R.id.dashboard_fragment_next_invoice_title_textview);
        tvNextInvoiceDate = inflate.findViewById(R.id.dashboard_fragment_next_invoice_date_textview);
        tvNextInvoice = inflate.findViewById(R.id.dashboard_fragment_next_invoice_textview);
        tvHelpNextInvoice = inflate.findViewById(R.id.dashboard_fragment_next_invoice_help_textview);
        tvNextInvoiceUnavailable = inflate.findViewById(R.id.dashboard_fragment_next_invoice_unavailable);
        tvNextInvoiceFlatRateTitle = inflate.findViewById(R.id.dashboard_fragment_next_invoice_flat_rate_title);
        tvNextInvoiceFlatRateAmount = inflate.findViewById(R.id.dashboard_fragment_next_invoice_flat_rate_amount);
        tvNextInvoiceFlatRateDate = inflate.findViewById(R.id.dashboard_fragment_next_invoice_date_flat_rate);
        clLateExplanatinoContent = inflate.findViewById(R.id.dashboard_fragment_accumulated_late_explaination);
        tvLargeLateExplanation = inflate.findViewById(R.id.dashboard_fragment_accumulated_late_explaination_description);
        btLargeLateExplanationMore = inflate.findViewById(R.id.dashboard_fragment_accumulated_late_explaination_button_more);
        btLargeLateExplanationOk = inflate.findViewById(R.id.dashboard_fragment_accumulated_late_explaination_button_ok);
        clSaving = inflate.findViewById(R.id.saving_smart_product);
        tvSavingAccumulated = inflate.findViewById(R.id.saving_smart_product_title);
        tvSavingCalculated = inflate.findViewById(R.id.saving_smart_product_explained);
        clConsumptionPlan = inflate.findViewById(R.id.dashboard_fragment_sp_hours_content);
        tvHoursTitle = inflate.findViewById(R.id.dashboard_fragment_sp_hours_title);
        btManageHours = inflate.findViewById(R.id.dashboard_fragment_sp_hours_button_hours);
        btManageSpecialDays = inflate.findViewById(R.id.dashboard_fragment_sp_hours_button_special_days);
        tvHoursInfo = inflate.findViewById(R.id.dashboard_fragment_sp_hours_info);
        flLoading = inflate.findViewById(R.id.view_full_loading_container);
        // Three itemization callbacks are forwarded unchanged to the screen listener.
        itemizationDelegate = new ItemizationDelegate(inflate, new ItemizationDelegate.ItemizationListener() {
            @Override
            public void navigateConsumption() {
                listener.navigateConsumption();
            }

            @Override
            public void onCompletedProfile() {
                listener.onCompletedProfile();
            }

            @Override
            public void onCompleteProfile() {
                listener.onCompleteProfile();
            }
        });
        clNewMlAppHeaderContent = inflate.findViewById(R.id.new_ml_app_content_header_content);
        clNewMlAppHeaderGuestContent = inflate.findViewById(R.id.new_ml_app_content_header_content_guest);
        btNewMlAppHeaderButton = inflate.findViewById(R.id.new_ml_app_content_header_button);
        clHeaderGuest = inflate.findViewById(R.id.new_ml_app_content_header_content_guest);

        setupListeners();
    }

    /**
     * Maps each clickable widget to one listener call. The two late-explanation buttons instead
     * toggle local views, and the "ok" button also notifies the listener.
     */
    private void setupListeners() {
        btRequestConfirmEmail.setOnClickListener(view -> listener.onRequestConfirmEmail());

        btShowAllInvoices.setOnClickListener(view -> listener.onShowAllInvoices());

        btAccumulatedShowMore.setOnClickListener(view -> listener.onAccumulatedShowMore());

        rlContractChanger.setOnClickListener(view -> listener.onChangeContract());

        tvHelpNextInvoice.setOnClickListener(view -> listener.onHelpNextInvoice());

        btLargeLateExplanationMore.setOnClickListener(view -> lateConsumptionExplanationMore());

        btLargeLateExplanationOk.setOnClickListener(view -> lateConsumptionExplanationOk());

        btManageHours.setOnClickListener(view -> listener.onNavigateToManageHours());

        btManageSpecialDays.setOnClickListener(view -> listener.onNavigateToManageSpecialsDays());

        btNewMlAppHeaderButton.setOnClickListener(view -> listener.navigateToNewMlAppHeader());

        clHeaderGuest.setOnClickListener(view -> listener.navigateToVividGooglePlay());
    }

    /**
     * Adds up the debt of every invoice and passes the invoice count and the total to the banner.
     * For example, debts of 10.5 and 4.5 render as (2, 15.0). An empty list renders (0, 0.0).
     */
    void showPendingPayment(List<InvoiceData> invoices) {
        double debt = 0;
        for (InvoiceData invoiceData : invoices) {
            debt += invoiceData.debt;
        }
        pendingPaymentBanner.render(invoices.size(), debt);
    }

    void hidePendingPayment() {
        pendingPaymentBanner.hide();
    }

    /**
     * The caller's flat-rate flag chooses the layout. It can differ from the isFlatRate config
     * field, which is only used for the contextual help areas.
     */
    void showNextInvoice(NextInvoiceData nextInvoice, boolean isFlatRatePlan) {
        if (isFlatRatePlan) {
            showNextInvoiceFlatRate(nextInvoice);
        } else {
            showNextInvoiceRegular(nextInvoice);
        }
    }

    /**
     * A null invoice shows the "unavailable" message. A non-null invoice with a null or zero
     * amount leaves the views unchanged. In all three cases the section still fades in.
     */
    private void showNextInvoiceRegular(NextInvoiceData nextInvoice) {
        if (nextInvoice == null) {
            showNextInvoiceUnavailable();
        } else if (nextInvoice.getAmmount() != null && nextInvoice.getAmmount() != 0) {
            tvNextInvoiceTitle.setVisibility(View.VISIBLE);
            tvNextInvoice.setVisibility(View.VISIBLE);
            tvHelpNextInvoice.setVisibility(View.VISIBLE);
            tvNextInvoiceUnavailable.setVisibility(View.GONE);
            String amount = StringUtils.formatNumberTwoDecimals(nextInvoice.getAmmount());
            String amountString = tvNextInvoice.getResources().getString(R.string.value_eur, amount);
            tvNextInvoice.setText(amountString);
            if (nextInvoice.getDate() != null) {
                tvNextInvoiceDate.setVisibility(View.VISIBLE);
                // Formats the date as the day number followed by the literal "de" and the full
                // month name, then places it in the next-invoice template.
                String formatDate = SupportKt.formatDate(nextInvoice.getDate(), "dd 'de' MMMM");
                String invoiceDateString =
                        tvNextInvoiceDate.getResources().getString(R.string.next_invoice_template, formatDate);
                tvNextInvoiceDate.setText(invoiceDateString);
            } else {
                tvNextInvoiceDate.setVisibility(View.GONE);
            }
        }
        // The fade-in runs whatever branch was taken, so the container appears even when it shows
        // only the unavailable message.
        AnimationUtils.fadeIn(clNextInvoice);
    }

    /**
     * Same null and zero rules as the regular path. Here the monthly amount and the date go into
     * the dedicated flat-rate views, and the regular amount and help link are hidden.
     */
    private void showNextInvoiceFlatRate(NextInvoiceData nextInvoice) {
        if (nextInvoice == null) {
            showNextInvoiceUnavailable();
        } else if (nextInvoice.getAmmount() != null && nextInvoice.getAmmount() != 0) {

            tvNextInvoiceUnavailable.setVisibility(View.GONE);
            tvNextInvoice.setVisibility(View.GONE);
            tvNextInvoiceFlatRateTitle.setVisibility(View.VISIBLE);
            // The shared title view gets the flat-rate heading. The regular path does not reset
            // this text.
            tvNextInvoiceTitle.setText(tvNextInvoiceTitle.getResources()
                    .getString(R.string.next_invoice_flat_rate));
            tvNextInvoiceTitle.setVisibility(View.VISIBLE);
            tvHelpNextInvoice.setVisibility(View.GONE);

            String amount = StringUtils.formatNumberTwoDecimals(nextInvoice.getAmmount());
            String amountString = tvNextInvoiceFlatRateAmount.getResources()
                    .getString(R.string.next_invoice_flat_rate_value_eur_month, amount);
            tvNextInvoiceFlatRateAmount.setText(amountString);
            tvNextInvoiceFlatRateAmount.setVisibility(View.VISIBLE);
            if (nextInvoice.getDate() != null) {
                tvNextInvoiceFlatRateDate.setVisibility(View.VISIBLE);
                String formatDate = SupportKt.formatDate(nextInvoice.getDate(), "dd 'de' MMMM");
                String invoiceDateString = tvNextInvoiceFlatRateDate.getResources()
                        .getString(R.string.next_invoice_template_flat_rate, formatDate);
                tvNextInvoiceFlatRateDate.setText(invoiceDateString);
            } else {
                tvNextInvoiceFlatRateDate.setVisibility(View.GONE);
            }
        }
        AnimationUtils.fadeIn(clNextInvoice);
    }

    /**
     * Hides the title, date, amount and help views and shows the unavailable text.
     */
    private void showNextInvoiceUnavailable() {
        tvNextInvoiceTitle.setVisibility(View.GONE);
        tvNextInvoiceDate.setVisibility(View.GONE);
        tvNextInvoice.setVisibility(View.GONE);
        tvHelpNextInvoice.setVisibility(View.GONE);
        tvNextInvoiceUnavailable.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole next-invoice block at once, without animation, whatever its inner views
     * show.
     */
    void hideNextInvoice() {
        clNextInvoice.setVisibility(View.GONE);
    }

    /**
     * Fades the confirm-email banner in or out. The argument is a boxed Boolean, so a null value
     * throws when it is unboxed by the if.
     */
    void showConfirmEmail(Boolean show) {
        if (show) {
            AnimationUtils.fadeIn(rlConfirmEmailContainer);
        } else {
            AnimationUtils.fadeOut(rlConfirmEmailContainer);
        }
    }

    void showConfirmEmailError() {
    }

    /**
     * Disables the confirm button while the request is in flight, so it cannot be tapped again
     * until hideConfirmEmailLoading enables it.
     */
    void showConfirmEmailLoading() {
        btRequestConfirmEmail.setEnabled(false);
        AnimationUtils.fadeIn(pbLoadingConfirmEmail);
    }

    void hideConfirmEmailLoading() {
        btRequestConfirmEmail.setEnabled(true);
        AnimationUtils.fadeOut(pbLoadingConfirmEmail);
    }

    void showInvoicesLoading() {
        AnimationUtils.fadeIn(rlInvoicesLoading);
    }

    void hideInvoicesLoading() {
        AnimationUtils.fadeOut(rlInvoicesLoading);
    }

    /**
     * Makes the list visible again before painting, since showLastInvoiceError and
     * showLastInvoiceEmpty set it to GONE.
     */
    void paintLastInvoices(List<InvoiceData> lastInvoices) {
        rvLastInvoices.setVisibility(View.VISIBLE);
        lastInvoicesRenderer.paintInvoices(lastInvoices);
    }

    void showAccumulatedLoading() {
        AnimationUtils.fadeIn(rlAccumulatedLoadingContainer);
    }

    void hideAccumulatedLoading() {
        AnimationUtils.fadeOut(rlAccumulatedLoadingContainer);
    }

    /**
     * Renders the accumulated-consumption card: the late-data notice chosen by data age, the chart
     * fill, the last-update date and the day count. It then hides any info message left from an
     * earlier empty or error state. The passed flag says whether the large explanation panel was
     * already opened, which decides whether its collapsed state is reset.
     */
    void paintAccumulated(AccumulatedData accumulatedData, boolean largeLateExplanationOpened) {
        // When contextual help is due, the UI stays blocked from here until
        // shouldShowContextualHelp unblocks it after the chart animation ends.
        if (showContextualView) viewContextInject(BlockUI.class).blockUI();

        // Age of the data in days, from the last update to now, as computed by DateUtils.
        int diffDays = DateUtils.getDiffDays(accumulatedData.dateLastUpdateData, new Date());
        // Example: 3 days gives the early notice, 7 days the middle notice, and 15 days the
        // explanation panel. Each notice swaps in its own click handler, so the last call decides
        // which advice the listener is asked for.
        if (diffDays <= DAYS_DIFF_SHOW_ADVISE_LATE_CONSUMPTION) {
            tvLateConsumption.setOnClickListener(view -> listener.onShowLateConsumptionAdviseEarly());
            tvLateConsumption.setText(tvLateConsumption.getResources()
                    .getString(R.string.custom_view_late_consumption_advise_early));
            tvLateConsumption.setVisibility(View.VISIBLE);
        } else if (diffDays <= DAYS_DIFF_SHOW_ADVISE_VERY_LATE_CONSUMPTION) {
            tvLateConsumption.setOnClickListener(view -> listener.onShowLateConsumptionAdviseMiddle());
            tvLateConsumption.setText(tvLateConsumption.getResources()
                    .getString(R.string.custom_view_late_consumption_advise_title_middle));
            tvLateConsumption.setVisibility(View.VISIBLE);
        } else if (!largeLateExplanationOpened){
            tvLargeLateExplanation.setVisibility(View.GONE);
            btLargeLateExplanationOk.setVisibility(View.GONE);
            btLargeLateExplanationMore.setVisibility(View.VISIBLE);
            clLateExplanatinoContent.setVisibility(View.VISIBLE);
        } else {
            clLateExplanatinoContent.setVisibility(View.VISIBLE);
        }

        // The contextual help check runs only in onAnimationEnd, so help areas are measured
        // against a chart that is fully shown.
        AnimationUtils.fadeIn(dashboardChart, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shouldShowContextualHelp();
            }
        });
        AnimationUtils.fadeIn(btAccumulatedShowMore);

        // The fill fraction is countDays divided by estimatedDays, capped in paintProgress.
        paintProgress(accumulatedData.countDays, accumulatedData.estimatedDays);
        paintConsumptionDate(accumulatedData.dateLastUpdateData);
        // countDays picks the plural form and also fills the format argument, so 1 uses the
        // singular text and 12 the plural.
        tvConsumptionTotalDays.setText(tvConsumptionTotalDays.getResources()
                .getQuantityString(R.plurals.dashboard_consumption_total_days, accumulatedData.countDays,
                        accumulatedData.countDays));
        // Hides any info message left from showAccumulatedEmpty, showAccumulatedError or
        // showInvoiceDataFiabilityError.
        infoMessageDelegate.hide();
    }

    /**
     * Reports the acknowledgement to the listener and collapses the panel back to just the "more"
     * button.
     */
    private void lateConsumptionExplanationOk() {
        listener.onOkLargeLateExplanation();
        btLargeLateExplanationOk.setVisibility(View.GONE);
        tvLargeLateExplanation.setVisibility(View.GONE);
        AnimationUtils.fadeIn(btLargeLateExplanationMore);
    }

    /**
     * Expands the panel: the "more" button goes away and the description and "ok" button fade in.
     */
    private void lateConsumptionExplanationMore() {
        btLargeLateExplanationMore.setVisibility(View.GONE);
        AnimationUtils.fadeIn(tvLargeLateExplanation);
        AnimationUtils.fadeIn(btLargeLateExplanationOk);
    }

    /**
     * Wraps the given fragments in a new adapter on every call, replacing any pages installed
     * before.
     */
    void paintAccumulatedChart(FragmentManager fragmentManager, Fragment[] pages) {
        AccumulatedAdapter accumulatedAdapter = new AccumulatedAdapter(fragmentManager, pages);
        accumulatedRenderer.setupPages(accumulatedAdapter);
    }

    /**
     * Title text is "name - " followed by the address only when the profile is NONE and a name
     * exists. Otherwise the prefix is empty. For example, name "Casa" gives "Casa - " plus the
     * address.
     */
    void paintContract(ContractData contract) {
        String contractName = "";
        if(contract.profileName == ProfileType.NONE && !StringUtils.isNullOrEmpty(contract.name)) {
            contractName = contract.name + " - ";
        }

        tvContractTitle.setText(SpannableUtils
                .getSpannableBoldStringBuilder(contractName, contract.address));
        Drawable drawableResource;
        // Only LIGHT contracts get the light icon. Every other contract type gets the gas icon.
        if (contract.type == ContractType.LIGHT) {
            drawableResource = ContextCompat.getDrawable(ivTypeContract.getContext(), R.drawable.ic_contracts_group_light);
        } else {
            drawableResource = ContextCompat.getDrawable(ivTypeContract.getContext(), R.drawable.ic_contracts_group_gas);
        }
        ivTypeContract.setImageDrawable(drawableResource);
    }

    /**
     * Sets the discount-hours title and routes the info tap to its own modal, then shows the
     * shared hours section. showSpCustomFreeHours reuses the same views with different text and
     * handler.
     */
    void showSpCustomDiscountHours() {
        tvHoursTitle.setText(R.string.sp_custom_discount_hours_name);
        tvHoursInfo.setOnClickListener(view -> showSpCustomDiscountHoursInfo());
        clConsumptionPlan.setVisibility(View.VISIBLE);
    }

    private void showSpCustomDiscountHoursInfo() {
        listener.onShowSpCustomDiscountPromotedHoursInfoModal();
    }

    void showSpCustomFreeHours() {
        tvHoursTitle.setText(R.string.sp_custom_free_hours_name);
        tvHoursInfo.setOnClickListener(view -> showSpCustomFreeHoursInfo());
        clConsumptionPlan.setVisibility(View.VISIBLE);
    }

    private void showSpCustomFreeHoursInfo() {
        listener.onShowSpCustomFreeHoursInfoModal();
    }

    /**
     * Swaps the chart and its dates for an info message about unreliable invoice data.
     * showAccumulatedEmpty and showAccumulatedError use the same hiding steps with a different
     * message.
     */
    void showInvoiceDataFiabilityError() {
        AnimationUtils.fadeOut(btAccumulatedShowMore);
        tvConsumptionSinceDate.setVisibility(View.GONE);
        tvConsumptionDate.setVisibility(View.GONE);
        dashboardChart.setVisibility(View.GONE);
        infoMessageDelegate
                .showInfo(R.string.invoice_data_fiability_error_title, R.string.invoice_data_fiability_error_description);
    }

    /**
     * Hides the consumption and invoice sections and shows the on-request notice. Its action
     * reports account selection.
     */
    void showContractOnRequest() {
        btAccumulatedShowMore.setVisibility(View.GONE);
        rlAccumulatedContainer.setVisibility(View.GONE);
        rlInvoicesContainer.setVisibility(View.GONE);
        contractOnRequest.setVisibility(View.VISIBLE);
    }

    void showAccumulatedEmpty() {
        AnimationUtils.fadeOut(btAccumulatedShowMore);
        tvConsumptionSinceDate.setVisibility(View.GONE);
        tvConsumptionDate.setVisibility(View.GONE);
        dashboardChart.setVisibility(View.GONE);
        infoMessageDelegate.showInfo(R.string.accumulated_empty_title, R.string.accumulated_empty_description);
    }

    /**
     * Same view changes as the empty state, but the caller supplies both strings and the delegate
     * shows them as an error instead of info.
     */
    void showAccumulatedError(@StringRes int titleId, @StringRes int descriptionId) {
        AnimationUtils.fadeOut(btAccumulatedShowMore);
        tvConsumptionSinceDate.setVisibility(View.GONE);
        tvConsumptionDate.setVisibility(View.GONE);
        dashboardChart.setVisibility(View.GONE);
        infoMessageDelegate.showError(titleId, descriptionId);
    }

    /**
     * Replaces the invoice list with one text line and places the given icon at its end. The zeros
     * mean no icon on the other three sides.
     */
    void showLastInvoiceError(@StringRes int textId, @DrawableRes int drawableId) {
        tvLastInvoiceError.setVisibility(View.VISIBLE);
        rvLastInvoices.setVisibility(View.GONE);
        tvLastInvoiceError.setText(textId);
        tvLastInvoiceError.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    /**
     * Empty-list variant of showLastInvoiceError, with a fixed message and a fixed red icon.
     */
    void showLastInvoiceEmpty() {
        tvLastInvoiceError.setVisibility(View.VISIBLE);
        rvLastInvoices.setVisibility(View.GONE);
        tvLastInvoiceError.setText(R.string.empty_invoices);
        tvLastInvoiceError
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation_mark_red,
                        0);
    }

    /**
     * Called when the chart fade-in ends. With help enabled, it saves that help was shown, builds
     * the dashboard help areas from the current widgets and flags, shows them, and unblocks the UI
     * blocked in paintAccumulated. Without help, it only reports the help as closed.
     */
    private void shouldShowContextualHelp() {
        if (showContextualView) {
            // Reported before the help is displayed, so the listener records it even if the user
            // leaves mid-tour.
            listener.onSaveShowContextualHelp();
            List<ContextualHelpArea> contextualHelpAreas = ContextualHelpAreaFactory
                    .getContextualHelpAreasDashboard(isUniqueContract, ivContractTitle, rlContainer, dashboardChart,
                            btShowAllInvoices, ivInvoicesIcon, nevMainScrollView, isFlatRate);
            // This local variable shadows the field, so the field is reached through this.listener
            // for the close callback.
            ContextualHelpDelegate.ContextualHelpDelegateListener listener =
                    ContextualHelpListenerFactory
                            .getContextualHelpDelegateListenerDashboard(nevMainScrollView, btShowAllInvoices,
                                    ivContractTitle, this.listener::onCloseContextualHelp);
            viewContextInject(ContextualHelp.class).showContextualHelp(contextualHelpAreas, listener);
            // Unblocks only after the help overlay has been asked to show, so the screen gets no
            // input between the block and the overlay.
            viewContextInject(BlockUI.class).unblockUI();
        } else {
            listener.onCloseContextualHelp();
        }
    }

    /**
     * Float division: 18 of 30 days gives 0.6, and 29 of 30 gives about 0.967, which is capped to
     * 0.9. A zero estimate with a positive count gives infinity, which the cap also turns into
     * 0.9.
     */
    private void paintProgress(int countDays, int estimatedDays) {
        float progress = (float) countDays / (float) estimatedDays;
        progress = (progress > MAX_PROGRESS) ? MAX_PROGRESS : progress;
        dashboardChart.paint(progress);
    }

    /**
     * The pattern comes from a string resource, so the date layout can differ by locale.
     */
    private void paintConsumptionDate(Date lastDayConsumption) {
        CharSequence lastDayString = DateFormat.format(tvConsumptionSinceDate.getResources()
                .getString(R.string.dashboard_consumption_date_format), lastDayConsumption);
        tvConsumptionSinceDate.setText(lastDayString);
    }

    public void showItemizationLoading() {
        itemizationDelegate.showLoading();
    }

    public void hideItemizationLoading() {
        itemizationDelegate.hideLoading();
    }

    public void hideItemization() {
        itemizationDelegate.hide();
    }

    /**
     * The delegate receives the amount first, then the date for its own consumption line.
     */
    public void showItemization(Double lastInvoiceAmount, Date lastInvoiceDate) {
        itemizationDelegate.show(lastInvoiceAmount);
        itemizationDelegate.paintConsumptionDate(lastInvoiceDate);
    }

    public void hideInvoices() {
        rlInvoicesContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the saving card with the accumulated saving and a message that includes the calculated
     * saving. The plan type and the boolean flag pick one of four message resources.
     */
    public void paintSaving(double accumulatedSaving, double calculatedSaving, SmartProductPlanType type, boolean isRepsolContract) {
        String accumulatedStringToPrint = StringUtils.formatNumber(accumulatedSaving,2);
        // The calculated value is formatted to two decimals and then passed through
        // removeDecimalsZeros before it goes into the message.
        String calculatedStringToPrint = StringUtils.removeDecimalsZeros(StringUtils.formatNumber(calculatedSaving,2));
        tvSavingAccumulated.setText(tvSavingAccumulated.getResources()
                .getString(R.string.dashboard_saving_smart_product, accumulatedStringToPrint));

        int message;

        // Free-Sunday plans use the Sunday wording and every other plan type uses the general
        // wording. The flag then chooses between the two variants of each.
        if(type == SmartProductPlanType.SMART_PRODUCT_FREE_SUNDAYS) {
            if (isRepsolContract) {
                message = R.string.dashboard_saving_smart_product_explained_sunday_repsol;
            } else {
                message = R.string.dashboard_saving_smart_product_explained_sunday;
            }
        } else {
            if (isRepsolContract) {
                message = R.string.dashboard_saving_smart_product_explained_repsol;
            } else {
                message = R.string.dashboard_saving_smart_product_explained;
            }
        }

        String calculatedText = tvSavingCalculated.getResources()
                .getString(message, calculatedStringToPrint);

        SpannableString spannableString = new SpannableString(calculatedText);
        // Bold style spans from character index 36 to the end of whichever message was chosen.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 36, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSavingCalculated.setText(spannableString);
        clSaving.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        flLoading.setVisibility(View.GONE);
    }

    public void showLoading() {
        flLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The member and guest headers are alternated with INVISIBLE rather than GONE, so the hidden
     * one still takes up its layout space.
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
     * Callbacks for every user action and rendering event on the dashboard. The view calls them
     * and never implements them, and it expects a non-null instance from its constructor.
     */
    interface DashboardListener {
        void onPendingPayment();

        void onAccountSelected();

        void onLoadMore();

        void onInvoiceSelected(InvoiceData invoice);

        void onRequestConfirmEmail();

        void onShowAllInvoices();

        void onChangeContract();

        void onAccumulatedShowMore();

        void onHelpNextInvoice();

        void onNavigateToManageHours();

        void onNavigateToManageSpecialsDays();

        void onShowLateConsumptionAdviseEarly();

        void onShowLateConsumptionAdviseMiddle();

        void onSaveShowContextualHelp();

        void onCloseContextualHelp();

        void onShowSpCustomDiscountPromotedHoursInfoModal();

        void onShowSpCustomFreeHoursInfoModal();

        void onCompleteProfile();

        void onCompletedProfile();

        void navigateConsumption();

        void onOkLargeLateExplanation();

        void navigateToNewMlAppHeader();

        void navigateToVividGooglePlay();
    }
}
