/*
 * Extends the shared TPV interactor with a command that fetches the stored payment card through an
 * injected Transaction. A TransactionException whose reason is CODE_NOT_CONNECTED is rethrown as a
 * CodeException carrying that code, with the original error wrapped as its cause. Any other
 * TransactionException is rethrown unchanged. The command is tagged with the inherited tag.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class InfoChangePaymentCardInteractor extends BaseTpvInteractor {

    /**
     * This is the TransactionException reason that gets converted into a CodeException with the
     * same code value.
     */
    private static final int CODE_NOT_CONNECTED = 1;

    Kommand<PaymentCardData> getInfoPaymentCard() {
        return kommander.makeKommand(new Action<PaymentCardData>() {
            @Override
            public PaymentCardData kommandAction() throws Throwable {
                try {
                    // Transaction is looked up inside the action, so the injection happens when
                    // the command runs, not when it is built.
                    Transaction transaction = inject(Transaction.class);
                    return transaction.getInfoPaymentCard();
                } catch (TransactionException err) {
                    // Only this one reason is converted; the fragment's error callback receives
                    // whichever exception is thrown.
                    if (err.reason == CODE_NOT_CONNECTED)
                        throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(err));
                    throw err;
                }

            }
        }).setTag(tag);
    }
}
