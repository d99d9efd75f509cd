/*
 * Fetches invoice lists, single invoices and invoice PDFs for a contract. Each public method gets
 * a Request from InvoiceRequestProvider and sends it through NetClientHandlerRequester with the
 * access token required and a retry count of one; content calls decode the body with an
 * InvoiceProcessor response processor. InvoiceExceptionHandler turns any NetClientException into
 * the InvoiceException that callers see. The three list methods return only when listData passes
 * the SupportKt.isNullOrEmpty check.
 */
package com.talvarel.tuoficinaonline.core.invoice.service;

import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceExceptionHandler;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

public class InvoiceService {
    /**
     * Passed to NetClientHandlerRequester as the retry budget; it is decremented on each retry
     * made there.
     */
    private static final int DEFAULT_NO_RETRY = 1;
    private final NetClientHandlerRequester netClientHandlerRequester;

    public InvoiceService(NetClientHandlerRequester netClientHandlerRequester) {
        this.netClientHandlerRequester = netClientHandlerRequester;
        new InvoiceProcessor();
    }

    public InvoicesData invoices(String contractCode, int items) throws InvoiceException {
        InvoicesData invoices = invoiceRequestContentResponse(InvoiceRequestProvider.provideInvoices(contractCode, items), InvoiceProcessor.getInvoices(), true);
        // When SupportKt.isNullOrEmpty holds for listData, callers get an InvoiceException
        // wrapping IllegalStateException instead of an empty result. The paginate and unpaid
        // queries do the same.
        if (SupportKt.isNullOrEmpty(invoices.listData)) {
            throw InvoiceException.of(new IllegalStateException("Invoices empty"));
        }
        return invoices;
    }

    public InvoicesData invoicesPaginate(String contractCode, int items, String day, String invoice) throws InvoiceException {
        InvoicesData invoices = invoiceRequestContentResponse(InvoiceRequestProvider.provideInvoicePagination(contractCode, items, day, invoice), InvoiceProcessor.getInvoices(), true);
        if (SupportKt.isNullOrEmpty(invoices.listData)) {
            throw InvoiceException.of(new IllegalStateException("Invoices empty"));
        }
        return invoices;
    }

    /**
     * Unlike the list methods, this returns the decoded invoice without any emptiness check.
     */
    public InvoiceData invoice(String contractCode, String invoiceCode) throws InvoiceException {
        return invoiceRequestContentResponse(InvoiceRequestProvider.provideInvoice(contractCode, invoiceCode), InvoiceProcessor.getInvoice(), true);
    }

    public InvoicesData unpaidInvoices(String contractCode, int items) throws InvoiceException {
        InvoicesData invoices = invoiceRequestContentResponse(InvoiceRequestProvider.provideUnpaidInvoices(contractCode, items), InvoiceProcessor.getInvoices(), true);
        if (SupportKt.isNullOrEmpty(invoices.listData)) {
            throw InvoiceException.of(new IllegalStateException("Invoices empty"));
        }
        return invoices;
    }

    /**
     * Sent as a no-content request, so no body is decoded and nothing is returned. Failure is
     * reported only as InvoiceException.
     */
    public void invoiceDownloadPdf(String contractCode, String invoiceId, String contractType) throws InvoiceException {
        invoiceRequestNoContentResponse(InvoiceRequestProvider.provideDownloadPdfInvoice(contractCode, invoiceId, contractType), true);
    }

    private <T> T invoiceRequestContentResponse(Request request, ResponseProcessor<T> processor,
                                                      boolean hasRequiredToken) throws InvoiceException {
        try {
            return netClientHandlerRequester.netClientRequestContentResponse(request, processor, hasRequiredToken, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            // The handler's result is thrown here, so network failures leave this service only as
            // InvoiceException.
            throw InvoiceExceptionHandler.tryObtainNetInvoiceException(e);
        }
    }

    private void invoiceRequestNoContentResponse(Request request, boolean hasRequiredToken)
            throws InvoiceException {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, hasRequiredToken, DEFAULT_NO_RETRY);
        } catch (NetClientException e) {
            throw InvoiceExceptionHandler.tryObtainNetInvoiceException(e);
        }
    }
}
