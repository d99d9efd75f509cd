/*
 * Wraps the auth, user and crypto services for LoginFragment. Every method except
 * saveUserNoFingerPrint returns a Kommand tagged with this interactor's tag, which the fragment
 * configures with callbacks before calling kommand(). access turns some AuthException reasons into
 * CodeException codes that the fragment's codeParser switch reads. The other commands load or
 * remove the stored user, or save and retrieve its credentials through Crypto.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.login;

import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.auth.AuthException;
import com.talvarel.tuoficinaonline.core.crypto.Crypto;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.UserCredentialData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

class LoginInteractor extends BaseInteractor {

    /**
     * Matched by the switch in LoginFragment.access to choose the error message.
     */
    static final int CODE_BAD_REQUEST = 1;
    static final int CODE_NOT_CONNECTED = 2;

    Kommand<Void> access(String username, String password, boolean isPassport) {
        return kommander.<Void>makeKommand(() -> {
            try {
                inject(Auth.class).access(username, password, isPassport);
                return null;
            } catch (AuthException e) {
                // Translate auth failure reasons into the codes the view handles
                switch (e.reason) {
                    case 4:
                        throw CodeException.from(CODE_NOT_CONNECTED,e);
                    case 5:
                        throw CodeException.from(CODE_BAD_REQUEST,e);
                    // Any other reason is rethrown unchanged and reaches the fragment's default,
                    // generic error branch.
                    default:
                        throw e;
                }
            }
        }).setTag(tag);
    }

    Kommand<UserData> recoverDataUserLogged() {
        return kommander.makeKommand(() -> inject(User.class).loadUser())
                .setTag(tag);
    }

    /**
     * Runs immediately on the caller rather than as a command, which is why the fragment wraps it
     * in its own try/catch.
     */
    void saveUserNoFingerPrint(){
        inject(User.class).saveUserNoFingerPrint();
    }

    /**
     * Returns nothing: the command exists only to report, through completion or error, whether
     * loadUser succeeds.
     */
    Kommand<Void> recoverExistUser() {
        return kommander.<Void>makeKommand(() -> {
            inject(User.class).loadUser();
            return null;
        }).setTag(tag);
    }

    Kommand<String> recoverTypeDocumentUserLogged() {
        // The stored username, which LoginFragment.previousUserAccess sends to access as the
        // document.
        return kommander.makeKommand(() -> inject(User.class).loadUser().username)
                .setTag(tag);
    }

    Kommand<Void> encryptData(String username, String password) {
        return kommander.<Void>makeKommand(() -> {
            inject(Crypto.class).saveData(username, password, false);
            return null;
        }).setTag(tag);
    }

    Kommand<UserCredentialData> decryptData() {
        return kommander.makeKommand(() -> inject(Crypto.class).retrieveData())
                .setTag(tag);
    }

    Kommand<Void> removeUser() {
        return kommander.<Void>makeKommand(() -> {
            inject(User.class).removeUser();
            return null;
        }).setTag(tag);
    }
}
