/*
 * Wraps the unpaid-invoice fetch in a Kommand and turns invoice failure reasons into this screen's
 * own error codes, which the fragment reads back through CodeExceptionParser.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending;

import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

import java.util.List;

class InvoicePendingInteractor extends BaseInteractor {

    /**
     * These are the codes carried by CodeException, and the fragment switches on these exact
     * values.
     */
    static final int CODE_NOT_CONNECTED = 1;
    static final int CODE_NOT_INVOICES_FOUND = 2;

    Kommand<List<InvoiceData>> getUnpaidInvoices() {
        return kommander.makeKommand(new Action<List<InvoiceData>>() {
            @Override
            public List<InvoiceData> kommandAction() throws Throwable {
                try {
                    // Only the listData of the unpaid-invoice result is handed on to the fragment.
                    return inject(Invoice.class).getUnpaidInvoices().listData;
                } catch (InvoiceException e) {
                    // Translate invoice failure reasons into screen error codes
                    switch (e.reason) {
                        case 1:
                            throw CodeException.from(CODE_NOT_INVOICES_FOUND, e);
                        case 2:
                            throw CodeException.from(CODE_NOT_CONNECTED, e);
                        default:
                            // Any other reason is rethrown as the original InvoiceException,
                            // without one of this screen's codes.
                            throw e;
                    }
                }
            }
        }).setTag(tag);
    }
}
