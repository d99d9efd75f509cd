/*
 * Wraps the two Transaction calls the associate-card screen needs in Kommand objects, which run
 * only when the fragment calls kommand() on them. Each action turns a TransactionException with
 * reason 1 into a CodeException carrying CODE_NOT_CONNECTED, so the fragment can branch on it
 * through CodeExceptionParser. Any other reason is rethrown unchanged. Both commands carry the
 * inherited tag.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class AssociatePaymentCardInteractor extends BaseTpvInteractor {

    /**
     * This is the value the fragment's error switch compares against, so the two must stay equal.
     */
    final static int CODE_NOT_CONNECTED = 1;

    Kommand<Void> changeAliasPaymentCard( final String alias){
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {

                try {
                    inject(Transaction.class).changeAliasPaymentCard(alias);
                } catch (TransactionException e) {
                    // reason 1: not connected
                    if (e.reason == 1) {
                        // The original exception is kept as the cause inside the new Throwable.
                        throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(e));
                    }
                    throw e;
                }
                // The Void action has nothing to produce; success is signalled only by completing
                // without throwing.
                return null;
            }
        }).setTag(tag);
    }

    Kommand<PaymentCardData> getInfoPaymentCard() {
        return kommander.makeKommand(new Action<PaymentCardData>() {

            @Override
            public PaymentCardData kommandAction() throws Throwable {
                try {
                    return inject(Transaction.class).getInfoPaymentCard();
                } catch (TransactionException e) {
                    // reason 1: not connected
                    if (e.reason == 1) {
                        throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(e));
                    }
                    throw e;
                }
            }
        }).setTag(tag);
    }
}
