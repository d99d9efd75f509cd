/*
 * Declares the invoice operations. History is paged by calling getInvoices and then
 * getMoreInvoices. The other operations fetch one invoice in detail, the latest invoice or the
 * unpaid list, and download a PDF, and every failure is reported as InvoiceException.
 */
package com.talvarel.tuoficinaonline.core.invoice;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.support.Single;

public interface Invoice {
    InvoicesData getInvoices() throws InvoiceException;

    InvoicesData getMoreInvoices() throws InvoiceException;

    InvoiceData getInvoice(String id) throws InvoiceException;

    Single<String> downloadInvoicePdf(InvoiceData invoice) throws InvoiceException;

    InvoiceData getLastInvoice() throws InvoiceException;

    InvoicesData getUnpaidInvoices() throws InvoiceException;
}
