/*
 * Wraps the invoice core operations into tagged commands that run the lookup when started, and
 * reads the maintenance config for a section. Only the first-page request translates core failure
 * reasons into the codes the fragment switches on. The next-page and unpaid requests pass failures
 * through unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

import java.util.List;

class InvoicesInteractor extends BaseInteractor {

    /**
     * These codes are shared with the fragment's error switch.
     */
    static final int CODE_NOT_INVOICES_FOUND = 1;
    static final int CODE_NOT_CONNECTED = 2;


    Kommand<InvoicesData> getInvoices() {
        InvoicesInteractor current = this;
        return kommander.makeKommand(() -> {
            try {
                return current.inject(Invoice.class).getInvoices();
            } catch (InvoiceException e) {
                // Reason 1 becomes CODE_NOT_INVOICES_FOUND and reason 2 becomes
                // CODE_NOT_CONNECTED. Any other reason rethrows the original exception unchanged.
                switch (e.reason) {
                    case 1: {
                        throw CodeException.from(CODE_NOT_INVOICES_FOUND, e);
                    }
                    case 2: {
                        throw CodeException.from(CODE_NOT_CONNECTED, e);
                    }
                    default: {
                        throw e;
                    }
                }
            }
        }).setTag(tag);
    }

    Kommand<InvoicesData> getMoreInvoices() {
        InvoicesInteractor current = this;
        // No reason mapping happens here. Any failure reaches the fragment, which paints an empty
        // page.
        return kommander.makeKommand(() -> current.inject(Invoice.class).getMoreInvoices()).setTag(tag);
    }

    Kommand<List<InvoiceData>> retrievePendingPayment() {
        InvoicesInteractor interactor = this;
        // Only the list part of the unpaid-invoices result is passed on.
        return kommander.makeKommand(() -> interactor.inject(Invoice.class).getUnpaidInvoices().listData).setTag(tag);
    }


    SectionMaintenanceData geSectionMaintenanceConfig(SectionData sectionData) {
        return inject(Version.class).getSectionMaintenandceConfig(sectionData);
    }
}
