/*
 * Wraps user, contract, transaction and crypto calls for the profile settings screen as Kommand
 * objects tagged with tag, which the fragment runs and observes. Where a call fails with a known
 * reason, the exception is rethrown as a CodeException carrying one of the codes below; unknown
 * reasons rethrow the original. The reason that means not connected differs per call: -5 for
 * getUser and getUnifiedRegistry, 2 for updateUser and changePassword, and 1 for
 * getInfoPaymentCard.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.crypto.Crypto;
import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.user.UserException;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class AccountProfileSettingsInteractor extends BaseInteractor {
    /**
     * The fragment reads these codes through CodeExceptionParser. CODE_BAD_REQUEST is mapped only
     * by changePassword.
     */
    static final int CODE_WRONG_CURRENT_PASSWORD = 1;
    static final int CODE_NOT_CONNECTED = 2;
    static final int CODE_BAD_REQUEST = 3;

    Kommand<UserData> getUser(){
        return kommander.makeKommand(new Action<UserData>() {
            @Override
            public UserData kommandAction() throws Throwable {
                try {
                    return inject(User.class).getUser();
                } catch(UserException userException){
                    // Only reason -5 is mapped, to CODE_NOT_CONNECTED. For anything else the
                    // fragment shows its generic critical error.
                    switch (userException.reason){
                        case -5:
                            throw CodeException.from(CODE_NOT_CONNECTED, userException);
                        default:
                            throw userException;
                    }
                }
            }
        }).setTag(tag);
    }

    Kommand<Void> updateUser(String email, String mobilePhone, String phoneNumber){
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                try{
                    inject(User.class).updateUser(email, mobilePhone, phoneNumber);
                    return null;
                } catch(UserException userException){
                    // Reason 2 becomes CODE_NOT_CONNECTED, which the fragment shows on the field
                    // being edited.
                    switch (userException.reason){
                        case 2:
                            throw CodeException.from(CODE_NOT_CONNECTED, userException);
                        default:
                            throw userException;
                    }
                }
            }
        }).setTag(tag);
    }

    Kommand<Void> changePassword(String oldPassword, String newPassword){
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                try{
                    inject(User.class).changePassword(oldPassword, newPassword);
                    return null;
                } catch(UserException userException){
                    // Example: reason 1 becomes code 1 (wrong current password), 2 becomes code 2
                    // and 3 becomes code 3. Any other reason, such as 4, rethrows the
                    // UserException unchanged.
                    switch (userException.reason){
                        case 1:
                            throw CodeException.from(CODE_WRONG_CURRENT_PASSWORD, userException);
                        case 2:
                            throw CodeException.from(CODE_NOT_CONNECTED, userException);
                        case 3:
                            throw CodeException.from(CODE_BAD_REQUEST, userException);
                        default:
                            throw userException;
                    }
                }
            }
        }).setTag(tag);
    }

    Kommand<Void> encryptData(String user, String password) {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                // Passes true as the third argument to saveData. Nothing is mapped, so any failure
                // leaves as thrown.
                inject(Crypto.class).saveData(user, password, true);
                return null;
            }
        }).setTag(tag);
    }

    Kommand<String> recoverTypeDocumentUserLogged() {
        return kommander.makeKommand(new Action<String>() {
            @Override
            public String kommandAction() throws Throwable {
                // Returns only the username of the user from loadUser. The fragment passes it to
                // encryptData after a password change.
                return inject(User.class).loadUser().username;
            }
        }).setTag(tag);
    }

    Kommand<ProfileType> recoverProfileType() {
        return kommander.makeKommand(new Action<ProfileType>() {
            @Override
            public ProfileType kommandAction() throws Throwable {
                // Returns only the profileName of the current contract. Failures are not mapped;
                // on any error the fragment falls back to ProfileType.NONE.
                return inject(Contract.class).loadCurrentContract().profileName;
            }
        }).setTag(tag);
    }

    Kommand<PaymentCardData> getInfoPaymentCard() {
        return kommander.makeKommand(() -> {
            try {
                return inject(Transaction.class).getInfoPaymentCard();
            } catch (TransactionException e) {
                switch (e.reason) {
                    case 1:
                        // Reason 1 means not connected. The TransactionException is wrapped in a
                        // new Throwable before being handed to CodeException.from.
                        throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(e));
                    default:
                        throw e;
                }
            }
        }).setTag(tag);
    }

    Kommand<UnifiedRegistryData> getUnifiedRegistry(){
        return kommander.makeKommand(() -> {
            try{
                return inject(User.class).getUnifiedRegistry();
            } catch(UserException e) {
                // Same mapping as getUser: -5 means not connected. The fragment shows the edit
                // mail error for any failure.
                switch (e.reason) {
                    case -5:
                        throw CodeException.from(CODE_NOT_CONNECTED, e);
                    default:
                        throw e;
                }
            }
        }).setTag(tag);
    }
}
