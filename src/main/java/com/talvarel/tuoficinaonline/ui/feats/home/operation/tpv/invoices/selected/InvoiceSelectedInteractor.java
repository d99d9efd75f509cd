/*
 * Fetches payment-card info through Transaction inside a Kommand that carries the interactor's
 * tag, so the fragment can attach completion and error handlers before running it. Two known
 * TransactionException reasons are turned into CodeExceptions carrying the codes the fragment
 * switches on; any other reason is rethrown as the original exception.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected;

import androidx.annotation.NonNull;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class InvoiceSelectedInteractor extends BaseTpvInteractor {

    /**
     * Values shared with the fragment's switch; they must stay distinct and match what
     * CodeExceptionParser reads from a CodeException.
     */
    static final int CODE_CARD_REFERENCE_NOT_FOUND = 2;
    static final int CODE_NOT_CONNECTED = 1;

    @NonNull
    Kommand<PaymentCardData> getInfoPaymentCard() {
        return kommander.makeKommand(new Action<PaymentCardData>() {
            @Override
            public PaymentCardData kommandAction() throws Throwable {
                try {
                    return inject(Transaction.class).getInfoPaymentCard();
                } catch (TransactionException exc) {
                    // Map transaction failure reasons to the codes handled by the fragment
                    switch (exc.reason) {
                        // Reason 1 becomes the not-connected code, which the fragment shows as a
                        // connectivity error.
                        case 1: {
                            throw CodeException.from(InvoiceSelectedInteractor.CODE_NOT_CONNECTED, exc);
                        }
                        // Reason 3 becomes the card-reference-not-found code, which sends the user
                        // to the add-card information screen.
                        case 3: {
                            throw CodeException.from(InvoiceSelectedInteractor.CODE_CARD_REFERENCE_NOT_FOUND, exc);
                        }
                        default: {
                            // Other reasons keep the original exception, so the fragment treats
                            // them through its generic error branch.
                            throw exc;
                        }
                    }
                }
            }
        })
                .setTag(tag);
    }
}
