/*
 * Exposes the payment-card and invoice-payment operations by pairing each request from
 * TransactionRequestProvider with a parser from TransactionProcessor and sending them through the
 * injected NetClientHandlerRequester. Calls that return data go through
 * transactionRequestContentResponse, and calls that only need success go through
 * transactionRequestNoContentResponse. Both pass retry enabled with DEFAULT_NO_RETRY and turn any
 * NetClientException into a TransactionException. Card registration parses a caller-supplied
 * string once and then makes two calls in order: register first, then log.
 */
package com.talvarel.tuoficinaonline.core.transaction.service;

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.core.transaction.TransactionExceptionHandler;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TransactionService {

    /**
     * Passed to the requester as its retry-count argument on every call, alongside shouldRetry =
     * true.
     */
    private static final int DEFAULT_NO_RETRY = 1;

    private final NetClientHandlerRequester netClientHandlerRequester;

    public TransactionService(NetClientHandlerRequester netClientHandlerRequester) {
        this.netClientHandlerRequester = netClientHandlerRequester;
    }

    /**
     * Network failures surface as TransactionException, and errors while writing the PDF to the
     * file surface as IOException.
     */
    public void downloadPaymentReceipt(List<InvoiceData> invoices, String numTransaction, File file, String contractId, String contractAddress) throws TransactionException, IOException {
        InputStream inputStream = transactionRequestContentResponse(TransactionRequestProvider.providePaymentReceiptDownload(invoices, numTransaction, contractId, contractAddress), TransactionProcessor.getPdf(), true);
        writeFile(inputStream, file);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the buffered
     * output, which flushes the last partial chunk to disk.
     */
    private void writeFile(InputStream in, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.close();
    }

    public PaymentCardData getInfoPaymentCard(String contractId) throws TransactionException {
        return transactionRequestContentResponse(TransactionRequestProvider.provideGetInfoPaymentCard(contractId), TransactionProcessor.getInfoPaymentCard(), true);
    }

    public RegisterCardData getDataRegisterPaymentCard(String contractId) throws TransactionException {
        return transactionRequestContentResponse(TransactionRequestProvider.provideGetDataRegisterPaymentCard(contractId), TransactionProcessor.getDataRegisterPaymentCard(), true);
    }

    public void removePaymentCard(String contractId) throws TransactionException {
        transactionRequestNoContentResponse(TransactionRequestProvider.provideRemovePaymentCard(contractId), true);
    }

    public void changeAliasPaymentCard(String contractId, String alias) throws TransactionException {
        transactionRequestNoContentResponse(TransactionRequestProvider.provideChangeAliasPaymentCard(contractId, alias), true);
    }

    public TransactionData chargeInvoices(ArrayList<String> invoices, String total, String contractId, String reference, String cofTxnid) throws TransactionException {
        return transactionRequestContentResponse(TransactionRequestProvider.provideChargeInvoices(contractId, invoices, total, reference, cofTxnid), TransactionProcessor.getChargeInvoices(), true);
    }

    /**
     * The data string is parsed into CardNet before any request is sent. The log is sent only if
     * registration returns normally, because an exception from registerPaymentCard skips
     * sendLogPaymentCard.
     */
    public void getRegisterPaymentCard(String contractId, String data) throws TransactionException {
        TransactionProcessor.CardNet infoRegisterPaymentCard = TransactionProcessor.getInfoRegisterPaymentCard(data);
        registerPaymentCard(contractId, infoRegisterPaymentCard);
        sendLogPaymentCard(contractId, infoRegisterPaymentCard);
    }

    private void registerPaymentCard(String contractId, TransactionProcessor.CardNet cardNet) throws TransactionException {
        // Takes the reference, expiry and cofTxnid from the parsed card data;
        // TransactionRequestProvider reformats the expiry before sending.
        transactionRequestNoContentResponse(TransactionRequestProvider.provideRegisterPaymentCard(contractId, cardNet.merchantIdentifier, cardNet.expiryDate, cardNet.cofTxnid), true);
    }

    private void sendLogPaymentCard(String contractId, TransactionProcessor.CardNet cardNet) throws TransactionException {
        transactionRequestNoContentResponse(TransactionRequestProvider.provideSendLogPaymentCard(contractId, cardNet), true);
    }

    /**
     * Shared path for calls with a response body: the processor turns the response into T, and any
     * net-client error becomes a transaction error.
     */
    private <T> T transactionRequestContentResponse(Request request, ResponseProcessor<T> responseProcessor, boolean shouldRetry) throws TransactionException {
        try {
            return netClientHandlerRequester.netClientRequestContentResponse(request, responseProcessor, shouldRetry, DEFAULT_NO_RETRY);
        } catch (NetClientException nce) {
            // The handler builds the exception and this method throws it, so callers only ever see
            // TransactionException from network failures.
            throw TransactionExceptionHandler.tryObtainNetClientTransactionException(nce);
        }
    }

    private void transactionRequestNoContentResponse(Request request, boolean shouldRetry) throws TransactionException {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, shouldRetry, DEFAULT_NO_RETRY);
        } catch (NetClientException nce) {
            throw TransactionExceptionHandler.tryObtainNetClientTransactionException(nce);
        }
    }

}
