/*
 * Callbacks from the invoice list: a row was tapped, or more invoices should be loaded.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

public interface LastInvoicesListener {

    void onInvoiceSelected(InvoiceData invoice);

    void onLoadMore();

}
