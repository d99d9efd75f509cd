/*
 * Read the invoices chosen for payment, replace the whole list, or empty it.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

import java.util.List;

public interface ModifyInvoiceToPayManager {

    List<InvoiceData> obtainInvoicesToPay();

    void updateInvoicesToPay(List<InvoiceData> updatedInvoices);

    void removeInvoicesToPay();
}
