/*
 * Wraps the two transaction calls of card registration in Kommands carrying the interactor's tag.
 * One fetches the signed form data for the gateway page. The other turns the gateway's base64
 * result into text and registers it. Both run their Transaction call inside the Kommand's action.
 * Both map a TransactionException whose reason is CODE_NOT_CONNECTED to a CodeException with the
 * same code, so callers see one type for that case; every other TransactionException passes
 * through unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register;

import android.util.Base64;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.dordarel.kommander.Kommand;

import java.nio.charset.StandardCharsets;

/**
 * Card registration against the payment gateway: fetches the signed form for the gateway page and
 * registers the card with the result the gateway returns.
 */
class RegisterPaymentCardInteractor extends BaseTpvInteractor {

    /**
     * Compared with TransactionException.reason and reused as the CodeException code.
     */
    static final int CODE_NOT_CONNECTED = 1;

    Kommand<RegisterCardData> getDataRegisterPaymentCard() {
        // Transaction is looked up inside the action, so each run of the Kommand resolves it
        // afresh.
        return kommander.makeKommand(() -> {
            try {
                return inject(Transaction.class).getDataRegisterPaymentCard();
            } catch (TransactionException exception) {
                if (exception.reason == CODE_NOT_CONNECTED)
                    throw CodeException.from(CODE_NOT_CONNECTED, exception);
                throw exception;
            }
        }).setTag(tag);
    }

    /**
     * merchantParameters is the gateway's Ds_MerchantParameters value: the result JSON in base64.
     * Registering also sends the gateway log.
     */
    Kommand<Void> registerPaymentCard(String merchantParameters) {
        return kommander.<Void>makeKommand(() -> {
            try {
                inject(Transaction.class).registerPaymentCard(decodeMerchantParameters(merchantParameters));
            } catch (TransactionException exception) {
                if (exception.reason == CODE_NOT_CONNECTED)
                    throw CodeException.from(CODE_NOT_CONNECTED, exception);
                throw exception;
            }
            return null;
        }).setTag(tag);
    }

    /**
     * Accepts both base64 alphabets; a '+' read back from a URL query arrives as a space. Bad input
     * throws IllegalArgumentException, which fails the Kommand.
     */
    private static String decodeMerchantParameters(String merchantParameters) {
        // Example: " ab-c_d e " trims to "ab-c_d e" and becomes "ab+c/d+e"; trimming first keeps
        // spaces at the edges from turning into '+'.
        String normalized = merchantParameters.trim()
                .replace(' ', '+')
                .replace('-', '+')
                .replace('_', '/');
        // The decoded bytes are read as UTF-8, so the JSON reaches Transaction as a String.
        return new String(Base64.decode(normalized, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
