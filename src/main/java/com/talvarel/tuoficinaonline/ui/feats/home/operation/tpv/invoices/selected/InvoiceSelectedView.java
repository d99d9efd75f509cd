/*
 * Binds the invoice_selected_fragment layout, draws the selected invoices through
 * InvoiceSelectRenderer and reports user actions to the InvoicePaymentListener that the fragment
 * supplies. setUpView must run before any paint method, since it finds the widgets and creates the
 * renderer. The loading and critical-error states both hide the data container, and a retry from
 * the error screen repeats the next-step request.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.InvoiceSelectRenderer;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvViewSupport;

import java.util.List;

class InvoiceSelectedView extends BaseFragmentView {

    /**
     * Callbacks implemented by the fragment: navigation to pending invoices, the next payment
     * step, and the list left after the user removes an invoice.
     */
    interface InvoicePaymentListener {

        void onNavigateToPendingInvoices();

        void onNavigateNextStep();

        void updateListFromRemoveElement(List<InvoiceData> invoices);
    }

    private InvoicePaymentListener listener;
    private RecyclerView recyclerView;
    private RelativeLayout rlLoading;
    private RelativeLayout rlGeneralData;
    private InvoiceSelectRenderer invoiceSelectRenderer;
    private CriticalErrorDelegate criticalErrorDelegate;
    private TextView totalAmount;
    private TextView tvAddressContract;
    private TextView btNextStep;

    private RelativeLayout rlAddInvoices;

    InvoiceSelectedView(@NonNull InvoicePaymentListener listener) {
        super(R.layout.invoice_selected_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(@NonNull View inflatedView) {
        super.setUpView(inflatedView);
        recyclerView = inflatedView.findViewById(R.id.invoice_selected_fragment_last_invoices_recycler_view);
        tvAddressContract = inflatedView.findViewById(R.id.invoice_selected_fragment_contract_item_title_text_view);
        totalAmount = inflatedView.findViewById(R.id.invoice_selected_fragment_total_payment_item_amount_text_view);
        rlGeneralData = inflatedView.findViewById(R.id.invoice_selected_fragment_data_container_relative_layout);
        rlLoading = inflatedView.findViewById(R.id.invoice_selected_fragment_loading_container_relative_layout);
        rlAddInvoices = inflatedView.findViewById(R.id.invoice_selected_fragment_add_invoices_item);
        RelativeLayout rlCriticalError = inflatedView.findViewById(R.id.view_critical_error_container_relativelayout);
        btNextStep = inflatedView.findViewById(R.id.invoice_selected_fragment_next_step_button);
        // The retry action is onRetry, so the error screen's button sends the card-info request
        // again.
        criticalErrorDelegate = new CriticalErrorDelegate(inflatedView, false, this::onRetry);
        // Gives the error container the default background colour.
        rlCriticalError.setBackgroundColor(ContextCompat.getColor(rlCriticalError.getContext(), R.color.defaultBg));
        setUpListener();
    }

    private void setUpListener() {
        // Called by the renderer when an invoice is removed: the renderer passes the recomputed
        // total, which is shown with a euro sign, and the remaining list goes to the fragment.
        invoiceSelectRenderer = new InvoiceSelectRenderer(recyclerView, (newTotalAmount, listInvoice) -> {
            totalAmount.setText(newTotalAmount.concat(" \u20ac"));
            listener.updateListFromRemoveElement(listInvoice);
        });

        rlAddInvoices.setOnClickListener((view) -> listener.onNavigateToPendingInvoices());

        btNextStep.setOnClickListener((view) -> {
            // Loading is shown before the request starts; the fragment's completion and error
            // handlers are what hide it.
            showLoading();
            listener.onNavigateNextStep();
        });
    }

    void paintAddress(@NonNull String address) {
        TpvViewSupport.paintAddress(tvAddressContract, address);
    }

    void paintInvoicesToPay(@NonNull List<InvoiceData> invoicesToPay) {
        invoiceSelectRenderer.render(invoicesToPay, true, true);
    }

    void paintStateButtonNextStep(boolean isToEnableButton) {
        btNextStep.setEnabled(isToEnableButton);
    }

    void paintTotalAmount(@NonNull String formattedTotalAmount) {
        totalAmount.setText(formattedTotalAmount.concat(" \u20ac"));
    }

    /**
     * Data goes GONE at once while loading fades in; hideLoading only fades the loading layer out
     * and does not make the data container visible again.
     */
    private void showLoading() {
        rlGeneralData.setVisibility(View.GONE);
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
    }

    void showCriticalError(@StringRes int title, @StringRes int description, @DrawableRes int image) {
        rlGeneralData.setVisibility(View.GONE);
        criticalErrorDelegate
                .show(title, description, image);
    }

    private void onRetry() {
        // Hides the error screen and shows loading before asking again, the same sequence as a
        // click on the next-step button.
        criticalErrorDelegate.hide();
        showLoading();
        listener.onNavigateNextStep();
    }

    void hideStickyBar() {
        // Hiding is immediate (GONE), while showStickyBar fades the bar in.
        rlAddInvoices.setVisibility(View.GONE);
    }

    void showStickyBar() {
        AnimationUtils.fadeIn(rlAddInvoices);
    }
}
