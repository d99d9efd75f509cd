/*
 * Serves invoice requests for whichever contract Contract reports as current, and resolves that
 * contract again on every call. Each request goes through an InvoiceService built from the
 * requester. History is read in pages of INVOICES_ITEMS: getInvoices fetches the first page and
 * getMoreInvoices fetches the next. updatePagination keeps the last row's id and print day as the
 * cursor, plus a flag that turns false on a short or empty page. getLastInvoice and
 * getUnpaidInvoices read pages without touching that state, and contract failures or a missing
 * current contract surface as InvoiceException.
 */
package com.talvarel.tuoficinaonline.core.invoice;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.deps.Downloader;
import com.talvarel.tuoficinaonline.core.invoice.service.InvoiceService;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.support.Single;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;

import java.util.Collections;
import java.util.List;

public class InvoiceEngine implements Invoice {
    /**
     * Page size of every list request; a page holding this many rows or more also signals that
     * another page may follow.
     */
    private static final int INVOICES_ITEMS = 24;
    private final InvoiceService service;
    private final Contract contract;
    private final Downloader downloader;
    /**
     * Together with lastInvoiceDay, the cursor sent by getMoreInvoices: the id and dd/MM/yyyy
     * print day of the last row of the latest non-empty page, empty until such a page arrives.
     */
    private String lastInvoiceId = "";
    private String lastInvoiceDay = "";
    /**
     * Paging cursor of the invoice history, set by getInvoices and getMoreInvoices.
     */
    private boolean isMorePagesNeeded = true;

    /**
     * Builds its own InvoiceService from the requester; which contract each call targets is
     * decided later by Contract, not here.
     */
    public InvoiceEngine(NetClientHandlerRequester requester,
                         Contract contract,
                         Downloader downloader) {
        this.service = new InvoiceService(requester);
        this.contract = contract;
        this.downloader = downloader;
    }

    @Override
    public InvoicesData getInvoices() throws InvoiceException {
        // Always starts from the first page and resets the paging state from its rows, so calling
        // it again restarts the history.
        try {
            ContractData currentContract = loadCurrentContract();
            InvoicesData invoices = this.service.invoices(currentContract.id, INVOICES_ITEMS);
            updatePagination(invoices.listData);

            return invoices;
        } catch (ContractException e) {
            throw InvoiceException.of(e);
        }
    }

    @Override
    public InvoicesData getMoreInvoices() throws InvoiceException {
        // Needs a non-empty earlier page: if getInvoices returned no rows, the cursor id is still
        // empty and this throws, even though the paging flag is already false.
        if (StringUtils.isNullOrEmpty(this.lastInvoiceId)) {
            throw InvoiceException.of(new IllegalStateException("Need invoices first"));
        }
        if (!this.isMorePagesNeeded) {
            // After a short or empty page, answers with an empty page and a null maximum without
            // making any request.
            return new InvoicesData(Collections.emptyList(), null);
        }

        try {
            ContractData currentContract = loadCurrentContract();
            // Asks for the rows after the previous page's last print day and id, then moves the
            // cursor to the end of this page.
            InvoicesData invoices = this.service.invoicesPaginate(currentContract.id, INVOICES_ITEMS, this.lastInvoiceDay, this.lastInvoiceId);
            updatePagination(invoices.listData);

            return invoices;
        } catch (ContractException e) {
            throw InvoiceException.of(e);
        }
    }

    @Override
    public InvoiceData getInvoice(String id) throws InvoiceException {
        try {
            ContractData currentContract = loadCurrentContract();
            return this.service.invoice(currentContract.id, id);
        } catch (ContractException e) {
            throw InvoiceException.of(e);
        }
    }

    @Override
    public Single<String> downloadInvoicePdf(InvoiceData invoice) throws InvoiceException {
        try {
            // The null check sits inside the try, but its InvoiceException is not a
            // ContractException, so it leaves the method unwrapped.
            if (invoice == null) throw InvoiceException.of(new IllegalStateException("Invoice can not be null"));

            ContractData currentContract = loadCurrentContract();
            // The service request runs first and its result is not kept; the downloader is reached
            // only if that call returns normally, and its Single is returned as is.
            this.service.invoiceDownloadPdf(currentContract.id, invoice.id, this.getProductKey(invoice.type));
            return this.downloader.downloadInvoicePdf(currentContract.id, invoice);
        } catch (ContractException e) {
            throw InvoiceException.of(e);
        }
    }

    @Override
    public InvoiceData getLastInvoice() throws InvoiceException {
        // Loads a full first page without moving the paging cursor.
        InvoiceData first;
        try {
            // The newest invoice is taken as the first row of the first page, then fetched in full
            // by getInvoice, which resolves the contract again and makes a second request.
            first = SupportKt.getFirst(this.service.invoices(loadCurrentContract().id, INVOICES_ITEMS).listData);
        } catch (ContractException e) {
            throw InvoiceException.of(e);
        }
        // When there is no first row, the result is null rather than an exception.
        if (first == null) return null;

        return getInvoice(first.id);
    }

    @Override
    public InvoicesData getUnpaidInvoices() throws InvoiceException {
        try {
            ContractData currentContract = loadCurrentContract();
            // Unpaid rows use the same page size and leave the paging cursor and flag untouched.
            InvoicesData invoices = this.service.unpaidInvoices(currentContract.id, INVOICES_ITEMS);

            return invoices;
        } catch (ContractException e) {
            throw InvoiceException.of(e);
        }
    }

    /**
     * Turns a null current contract into an InvoiceException, giving callers a checked error
     * instead of a null dereference; a ContractException is left for each caller to wrap.
     */
    private ContractData loadCurrentContract() throws ContractException, InvoiceException {
        ContractData currentContract = this.contract.loadCurrentContract();
        if (currentContract == null) {
            throw InvoiceException.of(new IllegalStateException("There is no current contract selected"));
        }
        return currentContract;
    }

    private void updatePagination(List<InvoiceData> list) {
        // A null or empty page stops further paging but keeps the previous cursor values.
        if (SupportKt.isNullOrEmpty(list)) {
            this.isMorePagesNeeded = false;
            return;
        }

        // For example, 24 rows set the flag true and 10 rows set it false. A final page of exactly
        // 24 rows therefore leads to one more request, which comes back empty and then clears the
        // flag.
        this.isMorePagesNeeded = list.size() >= INVOICES_ITEMS;
        InvoiceData last = SupportKt.getLast(list);
        if (last != null) {
            this.lastInvoiceId = last.id;
            // The print date is written back in the same dd/MM/yyyy pattern that InvoiceProcessor
            // uses to parse list dates.
            this.lastInvoiceDay = SupportKt.formatDate(last.printDate, "dd/MM/yyyy");
        }
    }

    private String getProductKey(ContractType type) {
        // Maps the contract type to the product key sent with the PDF request: LIGHT gives LUZ,
        // GAS gives GAS, and any other type gives an empty key.
        switch (type) {
            case LIGHT:
                return "LUZ";
            case GAS:
                return "GAS";
            default:
                return "";
        }
    }
}
