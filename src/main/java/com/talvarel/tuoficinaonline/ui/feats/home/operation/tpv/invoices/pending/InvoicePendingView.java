/*
 * Binds the pending-invoices layout (close button, select-all checkbox, add button, loading and
 * error layers, and the invoice list) and leaves list drawing and selection to
 * InvoicePendingRenderer. User actions go out through InvoicePendingListener to the fragment. The
 * fragment calls back in to show loading, the invoices, the select-all state or a critical error.
 * The select-all box and the renderer stay in step: checking the box selects all rows or none, and
 * unchecking any row clears the box.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;

import java.util.List;

class InvoicePendingView extends BaseFragmentView {

    interface InvoicePendingListener {
        void onBack();

        void onRetryPaintUnpaidInvoiceList();

        void addPendingInvoices(List<InvoiceData> pendingInvoiceList);
    }

    private RelativeLayout rlClose;
    private CheckBox cbAllInvoices;
    private TextView tvAddInvoices;
    private RelativeLayout rlLoading;
    private RelativeLayout rlGeneralData;
    private CriticalErrorDelegate criticalErrorDelegate;

    private InvoicePendingRenderer invoicePendingRenderer;

    private InvoicePendingListener listener;

    InvoicePendingView(@NonNull InvoicePendingListener listener) {
        super(R.layout.invoice_pending_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(@NonNull View view) {
        super.setUpView(view);
        rlGeneralData = view.findViewById(R.id.invoice_pending_fragment_data_container_relative_layout);
        rlLoading = view.findViewById(R.id.invoice_pending_fragment_loading_container_relative_layout);
        rlClose = view.findViewById(R.id.invoice_pending_fragment_close_container);
        cbAllInvoices = view.findViewById(R.id.invoice_pending_fragment_all_checkbox);
        tvAddInvoices = view.findViewById(R.id.invoice_pending_fragment_add_invoices_payment_text_view);
        RecyclerView recyclerView = view.findViewById(R.id.invoice_pending_fragment_recycler_view);
        // The renderer's callback fires when a row is unchecked, so the select-all box no longer
        // claims that every invoice is selected.
        invoicePendingRenderer = new InvoicePendingRenderer(recyclerView, () -> cbAllInvoices.setChecked(false));
        // Retry from the error screen goes through onRetry.
        criticalErrorDelegate = new CriticalErrorDelegate(view, false, this::onRetry);
        setUpListener();
    }

    private void setUpListener() {
        rlClose.setOnClickListener(view -> listener.onBack());
        cbAllInvoices.setOnClickListener(view -> {
            boolean isCheckboxSelected = cbAllInvoices.isChecked();
            // Checking the box selects every loaded invoice and unchecking it clears the
            // selection. The box state is read after the click has already toggled it.
            invoicePendingRenderer.updateSelectionItems(isCheckboxSelected);
        });
        tvAddInvoices.setOnClickListener(view -> {
            // Sends the renderer's live selection list, which the fragment then sorts in place.
            List<InvoiceData> pendingList = invoicePendingRenderer.getPendingInvoiceList();
            listener.addPendingInvoices(pendingList);
        });
    }

    void paintInvoicesToPending(@NonNull List<InvoiceData> invoiceList, @NonNull List<InvoiceData> selectedInvoicesToPayList) {
        rlGeneralData.setVisibility(View.VISIBLE);
        invoicePendingRenderer.render(invoiceList, selectedInvoicesToPayList);
    }

    void paintAllInvoicesCheckbox(boolean isAllSelected) {
        cbAllInvoices.setEnabled(true);
        cbAllInvoices.setChecked(isAllSelected);
    }

    void showLoading() {
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
        // Also reveals the data container, so a caller that shows an error must call
        // showCriticalError afterwards to hide it again.
        rlGeneralData.setVisibility(View.VISIBLE);
    }

    void showCriticalError(@StringRes int title, @StringRes int description, @DrawableRes int icon) {
        rlGeneralData.setVisibility(View.GONE);
        criticalErrorDelegate.show(title, description, icon);
    }

    private void onRetry() {
        // Hides the error and shows loading before the fragment reloads, which matches the state
        // set on the first load.
        criticalErrorDelegate.hide();
        showLoading();
        listener.onRetryPaintUnpaidInvoiceList();
    }
}
