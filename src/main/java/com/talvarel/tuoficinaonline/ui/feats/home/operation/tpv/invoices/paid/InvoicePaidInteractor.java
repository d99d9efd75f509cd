/*
 * Builds tagged Kommands for the paid-invoices screen around the Transaction service: charging,
 * removing the stored card, downloading the receipt and opening it. The fragment attaches its
 * callbacks and then calls kommand() to run each one. Charge failures caused by lost connectivity
 * are rethrown as a CodeException carrying CODE_NOT_CONNECTED, which the fragment switches on.
 * getContract is the only synchronous call, and it returns null on ContractException.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.dordarel.kommander.Kommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class InvoicePaidInteractor extends BaseTpvInteractor {
    /**
     * Error code the fragment maps to the no-connectivity critical error screen.
     */
    static final int CODE_NOT_CONNECTED = 1;
    static final int CODE_NOT_CONTRACT_SELECTED = 2;

    Kommand<TransactionData> chargeInvoices(ArrayList<String> ids, String amount) {
        return kommander.makeKommand(
                () -> {
                    try {
                        return inject(Transaction.class).chargeInvoices(ids, amount);
                    } catch (TransactionException e) {
                        // reason 1: no connectivity
                        switch (e.reason) {
                            case 1:
                                throw CodeException.from(CODE_NOT_CONNECTED, e);
                            // Any other reason is rethrown unchanged, and the fragment shows its
                            // generic error for it.
                            default:
                                throw e;
                        }
                    }
                }
        ).setTag(tag);
    }

    Kommand<Void> removePaymentCard() {
        return kommander.<Void>makeKommand(
                () -> {
                    inject(Transaction.class).removePaymentCard();
                    return null;
                }
        ).setTag(tag);
    }

    Kommand<Void> downloadPaymentReceiptPdf(List<InvoiceData> invoiceData, String numTransaction, File
            outputPath) {
        return kommander.<Void>makeKommand(
                () -> {
                    // A null or empty transaction number fails the Kommand before any download, so
                    // the caller's onError branch runs.
                    if (numTransaction == null || numTransaction.isEmpty()) {
                        throw new Exception();
                    }

                    inject(Transaction.class).downloadPaymentReceiptPdf(invoiceData, numTransaction, outputPath);
                    return null;
                }
        ).setTag(tag);
    }

    Kommand<Void> openPaymentReceiptPdf(File outputPath) {
        return kommander.<Void>makeKommand(
                () -> {
                    inject(Transaction.class).openPaymentReceiptPdf(outputPath);
                    return null;
                }
        ).setTag(tag);
    }

    /**
     * Runs synchronously, so the fragment can decide on the bank account advice before the view is
     * built.
     */
    ContractData getContract() {
        try {
            return inject(Contract.class).loadCurrentContract();
        } catch (ContractException e) {
            return null;
        }
    }
}
