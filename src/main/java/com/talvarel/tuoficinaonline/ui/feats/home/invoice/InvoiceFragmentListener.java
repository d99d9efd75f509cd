/*
 * Adapts InvoiceView callbacks to the fragment, forwarding each event to a package method and
 * keeping the fragment's dayShowed and showContextualHelp flags in step with the view.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoice;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

class InvoiceFragmentListener implements InvoiceView.InvoiceListener {

    final InvoiceFragment fragment;

    InvoiceFragmentListener(InvoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvoiceSelected(InvoiceData invoice) {
        this.fragment.navigateToInvoice(invoice);
    }

    @Override
    public void onLoadMore() {
        // Paging requests start only while the fragment is visible.
        if(this.fragment.isVisible()){
            fragment.retrieveMoreLastInvoices();
        }
    }

    @Override
    public void onShowAllInvoices() {
        this.fragment.navigateBack();
    }

    @Override
    public void onDownloadInvoicePdf(){
        // The download runs only through the permission check; the null return satisfies the
        // Kotlin function type.
        fragment.runtimePermissions.checkPermissions(() -> {
            this.fragment.downloadInvoicePdf();
            return null;
        });
    }

    @Override
    public void onDaySelected(int position) {
        // Set before selectDay so that a back press from now on closes the day.
        fragment.dayShowed = true;
        this.fragment.selectDay(position);
    }

    @Override
    public void onChangeDay(int newPosition){
        fragment.changeDay(newPosition);
    }

    @Override
    public void onDayUnselected() {
        fragment.dayShowed = false;
    }

    @Override
    public void onSaveShowContextualHelpInvoiceDiary() {
        // Cleared in memory, then persisted through a Kommand that has no callbacks attached.
        this.fragment.showContextualHelp = false;
        this.fragment.interactor.saveShowedContextualHelp().kommand();
    }

    @Override
    public void onPay() {
        this.fragment.navigateToPayment();
    }
}
