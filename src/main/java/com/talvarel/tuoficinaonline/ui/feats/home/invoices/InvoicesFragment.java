/*
 * Drives the invoice list screen. On creation it checks whether the invoices section is locked for
 * maintenance. Once the view exists, it either shows the locked message or requests the first page
 * of invoices and the unpaid ones. Results arrive through callbacks attached to interactor
 * commands, which hide the loading indicator and then paint the view or map failures to empty or
 * error states. Taps and scroll events come back from the view through one listener, which opens
 * an invoice, loads the next page or opens the pending-payment flow.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoice.InvoiceFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

import java.util.Collections;
import java.util.List;

public class InvoicesFragment extends BaseFragment<InvoicesView, InvoicesInteractor> {

    private boolean isLocked = false;
    private SectionMaintenanceData sectionMaintenanceData;
    private List<InvoiceData> pendingInvoices;

    public static InvoicesFragment newInstance() {
        return new InvoicesFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        sectionMaintenanceData = interactor.geSectionMaintenanceConfig(SectionData.INVOICES);
        // The section counts as locked only when a maintenance config exists and is flagged
        // locked. A missing config means the section works normally.
        isLocked = sectionMaintenanceData != null && sectionMaintenanceData.getLocked();
    }

    @Override
    protected InvoicesInteractor getInteractor() {
        return new InvoicesInteractor();
    }

    @Override
    protected InvoicesView getFragmentView() {
        return new InvoicesView(new InvoicesView.InvoicesListener() {
            @Override
            public void onInvoiceSelected(InvoiceData invoice) {
                navigateToInvoice(invoice);
            }

            @Override
            public void onLoadMore() {
                // Further pages are requested only while the fragment is visible.
                if (isVisible()) {
                    requestMoreInvoices();
                }
            }

            @Override
            public void onPendingPayment() {
                // pendingInvoices is filled only by a non-empty pending-payment result, so the
                // banner action does nothing until one arrives.
                if (pendingInvoices != null && pendingInvoices.size() > 0) {
                    viewContextInject(ActivityNavigator.class)
                            .navigate(InvoiceSelectedFragment.newInstance(pendingInvoices));
                }
            }
        });
    }

    @Override
    protected void onViewCreated() {
        viewContextInject(Tracker.class).sendNavigationTracking("Todas facturas", "Facturas");

        // A locked section gets only the maintenance message, and no invoices or pending payments
        // are requested.
        if (isLocked) {
            fragmentView.showSectionLocked(sectionMaintenanceData.getTitle(), sectionMaintenanceData.getContent());
        } else {
            requestInvoices();
            retrievePendingPayment();
        }
    }

    private void requestMoreInvoices() {
        fragmentView.showLoading();
        interactor.getMoreInvoices()
                .setOnCompleted(data -> this.onRequestMoreInvoices(data))
                .setOnError(e -> this.onRequestMoreInvoicesError())
                .kommand();
    }

    private void onRequestMoreInvoicesError() {
        fragmentView.hideLoading();
        // Painting an empty page also clears the renderer's loading flag and turns off further
        // paging, so a failed page ends scroll-triggered loads.
        fragmentView.paint(Collections.emptyList());
    }

    private void onRequestMoreInvoices(InvoicesData invoicesData) {
        fragmentView.hideLoading();
        // No maximum is passed, so the comparison scale from the first page is kept.
        fragmentView.paint(invoicesData.listData);
    }


    private void retrievePendingPayment() {
        // A failed lookup hides the banner rather than showing an error.
        interactor.retrievePendingPayment()
                .setOnCompleted(listData -> this.onRetrievePendingPayment(listData))
                .setOnError(e -> fragmentView.hidePendingPayment())
                .kommand();
    }

    private void onRetrievePendingPayment(List<InvoiceData> listData) {
        if (listData != null && listData.size() > 0) {
            // The list is kept for the banner's action, which hands it to the next screen.
            pendingInvoices = listData;
            fragmentView.showPendingPayment(listData);
        } else {
            fragmentView.hidePendingPayment();
        }
    }

    private void requestInvoices() {
        fragmentView.showLoading();
        interactor.getInvoices()
                .setOnCompleted(customerCompleted -> this.onRequestInvoices(customerCompleted))
                .setOnError(e -> this.onRequestInvoicesError(e))
                .kommand();
    }

    private void onRequestInvoicesError(Throwable throwable) {
        fragmentView.hideLoading();
        // Turns the failure into one of the interactor's codes. A no-invoices code shows the empty
        // state, a not-connected code the connectivity error, and anything else the default error.
        int code = CodeExceptionParser.codeParser(throwable);
        switch (code) {
            case InvoicesInteractor.CODE_NOT_INVOICES_FOUND: {
                fragmentView.showEmpty();
                break;
            }
            case InvoicesInteractor.CODE_NOT_CONNECTED: {
                fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                break;
            }
            default: {
                fragmentView.showError(R.string.error_default_invoices, R.drawable.ic_error);
            }
        }
    }

    private void onRequestInvoices(InvoicesData invoicesData) {
        fragmentView.hideLoading();
        // A successful answer with a null or empty list is treated like the no-invoices error.
        if (SupportKt.isNullOrEmpty(invoicesData.listData)) {
            fragmentView.showEmpty();
        } else {
            // The first page carries the maximum total that scales every row's comparison bar.
            fragmentView.paint(invoicesData.listData, invoicesData.maxTotalEur);
        }
    }

    private void navigateToInvoice(InvoiceData invoice) {
        viewContextInject(ActivityNavigator.class).navigate(InvoiceFragment.newInstance(invoice));
    }

}
