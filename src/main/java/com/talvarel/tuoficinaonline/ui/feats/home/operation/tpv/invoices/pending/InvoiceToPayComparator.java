/*
 * Orders invoices by end date, latest first, for the selection handed back to the manager.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

import java.util.Comparator;

class InvoiceToPayComparator implements Comparator<InvoiceData> {

    // Newest end date first
    @Override
    public int compare(InvoiceData invoiceData, InvoiceData otherInvoiceData) {
        // The operands are swapped against natural order, which reverses the sort.
        int result = otherInvoiceData.endDate.compareTo(invoiceData.endDate);
        return result;
    }
}
