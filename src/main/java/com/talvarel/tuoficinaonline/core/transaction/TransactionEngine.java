/*
 * Implements Transaction by resolving the currently selected contract and passing its id to
 * TransactionService, which makes the network calls through the shared NetClientHandlerRequester.
 * Every card and charge operation starts with loadCurrentContract, so a missing selection or a
 * ContractException surfaces as TransactionException before any request is sent. A charge reads
 * the card info first to get the reference and cofTxnid it needs, then clears the app cache once
 * the charge succeeds. Receipt download also passes the contract address, while receipt opening
 * goes through Downloader and needs no contract. IO and downloader failures are logged and
 * wrapped.
 */
package com.talvarel.tuoficinaonline.core.transaction;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.deps.AppCache;
import com.talvarel.tuoficinaonline.core.deps.Downloader;
import com.talvarel.tuoficinaonline.core.deps.DownloaderException;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.transaction.service.TransactionService;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TransactionEngine implements Transaction {
    private static final String TAG = "TransactionEngine";

    private final TransactionService service;
    private final Contract contract;
    private final Downloader downloader;
    private final AppCache appCache;
    private final Logger logger;

    public TransactionEngine(NetClientHandlerRequester netClientHandlerRequester, Contract contract,
                             Downloader downloader, AppCache appCache, Logger logger) {
        // The service is built here around the shared requester, so it uses the same token
        // handling and retry rules as other services.
        service = new TransactionService(netClientHandlerRequester);
        this.contract = contract;
        this.downloader = downloader;
        this.appCache = appCache;
        this.logger = logger;
    }

    @Override
    public PaymentCardData getInfoPaymentCard() throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        return service.getInfoPaymentCard(currentContract.id);
    }

    @Override
    public RegisterCardData getDataRegisterPaymentCard() throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        return service.getDataRegisterPaymentCard(currentContract.id);
    }

    @Override
    public void registerPaymentCard(String cardToken) throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        service.getRegisterPaymentCard(currentContract.id, cardToken);
    }

    @Override
    public void removePaymentCard() throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        service.removePaymentCard(currentContract.id);
    }

    @Override
    public void changeAliasPaymentCard(String alias) throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        service.changeAliasPaymentCard(currentContract.id, alias);
    }

    @Override
    public TransactionData chargeInvoices(ArrayList<String> invoicesIds, String transactionType) throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        // Card info is fetched again on every charge, so the charge uses the reference and
        // cofTxnid just returned rather than a stored copy.
        PaymentCardData infoCard = service.getInfoPaymentCard(currentContract.id);
        // A null reference stops the charge here, and no charge request is sent.
        if (infoCard.reference == null) {
            throw TransactionException.of(new IllegalStateException("Reference can no be null or empty"));
        }
        TransactionData transactionData = service.chargeInvoices(invoicesIds, transactionType,
                currentContract.id, infoCard.reference, infoCard.cofTxnid);
        // Runs only when chargeInvoices returns, because an exception skips it; a failed charge
        // leaves the cache untouched.
        appCache.remove();
        return transactionData;
    }

    @Override
    public void downloadPaymentReceiptPdf(List<InvoiceData> paymentReceipts, String transactionId, File paymentReceiptFile) throws TransactionException {
        ContractData currentContract = loadCurrentContract();
        // Besides the id, the service receives the contract's address for the receipt.
        downloadPaymentReceipt(paymentReceipts, transactionId, paymentReceiptFile, currentContract.id, currentContract.address);
    }

    private void downloadPaymentReceipt(List<InvoiceData> paymentReceipts, String transactionId, File paymentReceiptFile, String idContract, String address) throws TransactionException {
        try {
            service.downloadPaymentReceipt(paymentReceipts, transactionId, paymentReceiptFile, idContract, address);
        } catch (IOException e) {
            logger.error(TAG, e.getMessage(), e);
            // The service's IOException is logged with its message and rethrown wrapped, so
            // callers handle only TransactionException.
            throw TransactionException.of(e);
        }
    }

    @Override
    public void openPaymentReceiptPdf(File paymentReceiptFile) throws TransactionException {
        try {
            downloader.openPaymentReceiptPdf(paymentReceiptFile);
        } catch (DownloaderException e) {
            logger.error(TAG, e.getMessage(), e);
            throw TransactionException.of(e);
        }
    }

    /**
     * Null from Contract means no contract is selected and becomes a TransactionException. The
     * exception thrown inside the try is not a ContractException, so it passes the catch
     * unchanged.
     */
    private ContractData loadCurrentContract() throws TransactionException {
        try {
            ContractData contractData = contract.loadCurrentContract();
            if (contractData == null) {
                throw TransactionException.of(new IllegalStateException("Not selected contract"));
            }
            return contractData;
        } catch (ContractException e) {
            throw TransactionException.of(e);
        }
    }
}
