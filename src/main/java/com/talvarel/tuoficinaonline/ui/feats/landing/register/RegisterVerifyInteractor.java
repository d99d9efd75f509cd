/*
 * Wraps the Auth verify call in a tagged Kommand that returns the string Auth gives back on
 * success and turns known AuthException reasons into CodeException codes for the fragment.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.auth.AuthException;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class RegisterVerifyInteractor extends BaseInteractor {

    /**
     * Each code equals the reason it is mapped from, so reason 3 gives CODE_REGISTER_IN_OOLV2 and
     * reason 4 gives CODE_NOT_CONNECTED; RegisterInteractor numbers not-connected as 3 instead.
     */
    static final int CODE_USER_ALREADY_EXIT = 1;
    static final int CODE_WRONG_USERNAME_CONTRACT_NUMBER = 2;
    static final int CODE_REGISTER_IN_OOLV2 = 3;
    static final int CODE_NOT_CONNECTED = 4;

    Kommand<String> verify(final String username, final String contractNumber, final boolean isPassportRegister) {
        return kommander.makeKommand(new Action<String>() {
            @Override
            public String kommandAction() throws Throwable {
                try {
                    return inject(Auth.class).verify(username, contractNumber, isPassportRegister);
                } catch (AuthException e) {
                    switch (e.reason) {
                        case 1:
                            throw CodeException.from(CODE_USER_ALREADY_EXIT, new Throwable(e));
                        case 2:
                            throw CodeException.from(CODE_WRONG_USERNAME_CONTRACT_NUMBER, new Throwable(e));
                        case 3:
                            throw CodeException.from(CODE_REGISTER_IN_OOLV2, new Throwable(e));
                        case 4:
                            throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(e));
                        default:
                            // Any reason outside 1 to 4 is rethrown as the original AuthException,
                            // without a code.
                            throw e;
                    }
                }
            }
        }).setTag(tag);
    }
}
