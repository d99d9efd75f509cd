/*
 * Keeps in memory the invoices chosen for payment, starting from an empty list.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

import java.util.ArrayList;
import java.util.List;

public class ModifyInvoiceToPay implements ModifyInvoiceToPayManager {

    private List<InvoiceData> invoicesToPay = new ArrayList<>();

    @Override
    public List<InvoiceData> obtainInvoicesToPay() {
        return invoicesToPay;
    }

    @Override
    public void updateInvoicesToPay(List<InvoiceData> updatedInvoices) {
        // Stores the given list itself, so a later removeInvoicesToPay clears the caller's list.
        this.invoicesToPay = updatedInvoices;
    }

    @Override
    public void removeInvoicesToPay() {
        invoicesToPay.clear();
    }
}
