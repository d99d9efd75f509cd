/*
 * Builds the GET requests for a contract's invoices. Each method fills one path template with its
 * arguments, prefixes AppConstants.BASE_URL and returns a Request with caching turned off, so
 * every call reaches the server. InvoiceService sends these requests; this provider only shapes
 * URLs and adds no headers.
 */
package com.talvarel.tuoficinaonline.core.invoice.service;

import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.support.netclient.Request;

import java.util.Locale;

class InvoiceRequestProvider {
    /**
     * String.format fills these templates by position. Arguments go in verbatim with no URL
     * encoding, so ids, day and invoice values must already be valid inside a path or query
     * string.
     */
    private static final String INVOICES_ENDPOINT = "/contract/%s/invoice?items=%s";
    private static final String INVOICES_PAGINATE_ENDPOINT = "/contract/%s/invoice?items=%s&day=%s&invoice=%s";
    private static final String INVOICE_ENDPOINT = "/contract/%s/invoice/%s/invoice-mobile";
    private static final String INVOICES_UNPAID_ENDPOINT = "/contract/%s/invoice?items=%s&filter=unpaid";
    private static final String INVOICE_DOWNLOAD_PDF = "/contract/%s/invoice/%s/pdf?contract_type=%s";

    /**
     * For example, contractId "C1" and items 10 give BASE_URL + "/contract/C1/invoice?items=10".
     */
    static Request provideInvoices(String contractId, int items) {
        String urlRequest = AppConstants.BASE_URL + String.format(Locale.US, INVOICES_ENDPOINT, contractId, items);
        return new Request.Builder(urlRequest)
                .method(Request.Method.GET)
                .shouldCache(false)
                .build();
    }

    /**
     * Same listing as provideInvoices, with the day and invoice values added as extra query
     * parameters after items, in that order.
     */
    static Request provideInvoicePagination(String contractId, int items, String day, String invoice) {
        String urlRequest = AppConstants.BASE_URL + String.format(Locale.US, INVOICES_PAGINATE_ENDPOINT, contractId, items, day, invoice);
        return new Request.Builder(urlRequest)
                .method(Request.Method.GET)
                .shouldCache(false)
                .build();
    }

    static Request provideInvoice(String contractId, String invoiceCode) {
        String urlRequest = AppConstants.BASE_URL + String.format(Locale.US, INVOICE_ENDPOINT, contractId, invoiceCode);
        return new Request.Builder(urlRequest)
                .method(Request.Method.GET)
                .shouldCache(false)
                .build();
    }

    static Request provideUnpaidInvoices(String contractId, int items) {
        String urlRequest = AppConstants.BASE_URL + String.format(Locale.US, INVOICES_UNPAID_ENDPOINT, contractId, items);
        return new Request.Builder(urlRequest)
                .method(Request.Method.GET)
                .shouldCache(false)
                .build();
    }

    static Request provideDownloadPdfInvoice(String contractId, String invoiceId, String contractType) {
        String urlRequest = AppConstants.BASE_URL + String.format(Locale.US, INVOICE_DOWNLOAD_PDF, contractId, invoiceId, contractType);
        return new Request.Builder(urlRequest)
                .method(Request.Method.GET)
                .shouldCache(false)
                .build();
    }
}
