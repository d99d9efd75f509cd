/*
 * Drives a screen that loads the unpaid invoices, lets the user pick which ones to pay, and hands
 * that choice back to a shared ModifyInvoiceToPayManager before navigating back. On view creation
 * it hides the toolbar, shows loading and asks the interactor for unpaid invoices. On success it
 * reads the current selection from the manager, keeps a copy of it, and passes both lists to the
 * view, whose renderer tracks checkbox changes. Confirming sends the edited selection, sorted by
 * end date, while going back restores the copy. The toolbar is shown again in onDestroyView.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending;

import androidx.annotation.NonNull;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.dordarel.kommander.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvoicePendingFragment extends BaseFragment<InvoicePendingView, InvoicePendingInteractor> {

    /**
     * Copy of the selection as it stood when the invoices loaded, so that leaving with back can
     * return the manager to that state even if the user changed the checkboxes.
     */
    private List<InvoiceData> initialInvoicesToPayList;

    public static InvoicePendingFragment newInstance() {
        return new InvoicePendingFragment();
    }

    public InvoicePendingFragment() {
        this.initialInvoicesToPayList = new ArrayList<>();
    }

    @Override
    protected InvoicePendingInteractor getInteractor() {
        return new InvoicePendingInteractor();
    }

    @Override
    protected InvoicePendingView getFragmentView() {
        return new InvoicePendingView(new InvoicePendingView.InvoicePendingListener() {
            @Override
            public void onBack() {
                // Restores the selection captured on load and drops any checkbox changes made on
                // this screen.
                viewContextInject(ModifyInvoiceToPayManager.class).updateInvoicesToPay(initialInvoicesToPayList);
                viewContextInject(ActivityNavigator.class).navigateBack();
            }

            @Override
            public void addPendingInvoices(List<InvoiceData> pendingInvoices) {
                // Sorts the renderer's selection list in place by descending end date before the
                // manager receives it.
                Collections.sort(pendingInvoices, new InvoiceToPayComparator());
                viewContextInject(ModifyInvoiceToPayManager.class).updateInvoicesToPay(pendingInvoices);
                viewContextInject(ActivityNavigator.class).navigateBack();
            }

            @Override
            public void onRetryPaintUnpaidInvoiceList() {
                paintUnpaidInvoiceList();
            }
        });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        viewContextInject(ToolbarHandler.class).hideToolbar(true);
        fragmentView.showLoading();
        paintUnpaidInvoiceList();
    }

    private void paintUnpaidInvoiceList() {
        // The completed and error handlers are chained on before kommand() is called to run the
        // request.
        interactor.getUnpaidInvoices().setOnCompleted(new Response.OnCompleted<List<InvoiceData>>() {
            @Override
            public void onCompleted(List<InvoiceData> item) {
                List<InvoiceData> selectedInvoicesToPayList = viewContextInject(ModifyInvoiceToPayManager.class).obtainInvoicesToPay();
                initialInvoicesToPayList.addAll(selectedInvoicesToPayList);
                paintInvoices(item, selectedInvoicesToPayList);
                // The loading layer is hidden only inside paintGeneralCheckbox, so it stays
                // visible until the select-all box has been set.
                paintGeneralCheckbox(item.size(), selectedInvoicesToPayList.size());
            }

        }).setOnError(new Response.OnError() {
            @Override
            public void onError(Throwable cause) {
                // hideLoading also makes the data container visible, so it has to run before
                // showCriticalError, which hides that container again.
                fragmentView.hideLoading();
                switch (CodeExceptionParser.codeParser(cause)) {
                    case InvoicePendingInteractor.CODE_NOT_CONNECTED:
                        fragmentView.showCriticalError(R.string.critical_error_not_connected_title, R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error);
                        break;
                    // A no-invoices code gets the same generic error screen as every code that is
                    // not mapped.
                    case InvoicePendingInteractor.CODE_NOT_INVOICES_FOUND:
                    default:
                        fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error_payment_card);
                }
            }
        }).kommand();
    }

    private void paintInvoices(@NonNull List<InvoiceData> invoiceList, @NonNull List<InvoiceData> selectedInvoicesToPayList) {
        ((InvoicePendingView) fragmentView).paintInvoicesToPending(invoiceList, selectedInvoicesToPayList);
    }

    private void paintGeneralCheckbox(int invoiceListSize, int selectedInvoicesSize) {
        // The select-all box is checked only when the two counts match. For example, 4 unpaid and
        // 4 selected gives true, while 4 and 3 gives false.
        boolean isAllDataChecked = invoiceListSize == selectedInvoicesSize;
        fragmentView.paintAllInvoicesCheckbox(isAllDataChecked);
        fragmentView.hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the hideToolbar(true) call made in onViewCreated, so the toolbar returns when
        // this view goes away.
        viewContextInject(ToolbarHandler.class).hideToolbar(false);
    }
}
