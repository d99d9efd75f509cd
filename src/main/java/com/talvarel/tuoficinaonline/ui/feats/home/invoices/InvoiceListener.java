/*
 * Callback through which list rows report the invoice a user tapped.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

interface InvoiceListener {

    void onInvoiceSelected(InvoiceData invoice);
}
