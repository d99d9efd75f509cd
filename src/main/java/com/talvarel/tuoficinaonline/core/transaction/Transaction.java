/*
 * Operations on a saved payment card: reading its info and registration data, registering it with
 * a token, removing it and changing its alias. It also charges a list of invoice ids and downloads
 * and opens a payment receipt PDF file. Every method reports failure as TransactionException, and
 * the receipt download may also declare ContractException.
 */
package com.talvarel.tuoficinaonline.core.transaction;

import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface Transaction {
    PaymentCardData getInfoPaymentCard() throws TransactionException;

    RegisterCardData getDataRegisterPaymentCard() throws TransactionException;

    void registerPaymentCard(String token) throws TransactionException;

    void removePaymentCard() throws TransactionException;

    void changeAliasPaymentCard(String alias) throws TransactionException;

    TransactionData chargeInvoices(ArrayList<String> invoicesIds, String transactionType) throws TransactionException;

    void openPaymentReceiptPdf(File paymentReceiptFile) throws TransactionException;

    void downloadPaymentReceiptPdf(List<InvoiceData> paymentReceipts, String transactionId, File paymentReceiptFile) throws TransactionException, ContractException;
}
