/*
 * Wraps the Auth registration call in a tagged Kommand that runs it and turns known AuthException
 * reasons into CodeException values that the fragment can switch on.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.auth.AuthException;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class RegisterInteractor extends BaseInteractor {

    /**
     * Codes placed in the CodeException; the fragment compares them against these constants, not
     * against the raw AuthException reasons.
     */
    static final int CODE_USER_ALREADY_EXIT = 1;
    static final int CODE_WRONG_USERNAME_CONTRACT_NUMBER = 2;
    static final int CODE_NOT_CONNECTED = 3;

    public Kommand<Void> register(final String username, final String contractNumber, final String password, final String email, final boolean isPassport) {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                try {
                    inject(Auth.class).register(username, contractNumber, password, email, isPassport);
                    return null;
                } catch (AuthException e) {
                    // Reason 1 becomes code 1 and reason 2 becomes code 2, but reason 4 becomes
                    // CODE_NOT_CONNECTED, which is 3; any other reason, including 3, is rethrown
                    // as the original AuthException.
                    switch (e.reason) {
                        case 1:
                            throw CodeException.from(CODE_USER_ALREADY_EXIT, new Throwable(e));
                        case 2:
                            throw CodeException.from(CODE_WRONG_USERNAME_CONTRACT_NUMBER, new Throwable(e));
                        case 4:
                            throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(e));
                        default:
                            throw e;
                    }
                }
            }
        }).setTag(tag);
    }
}
