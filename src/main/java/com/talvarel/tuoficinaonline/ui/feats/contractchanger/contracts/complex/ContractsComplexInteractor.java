/*
 * Wraps user and contract lookups as tagged Kommands for the contracts screen. Nothing runs until
 * the caller invokes kommand() on the returned object, and each action fetches its service through
 * inject when it runs.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

import java.util.List;

class ContractsComplexInteractor extends BaseInteractor {
    Kommand<Boolean> showConfirmEmail() {
        return kommander.makeKommand(new Action<Boolean>() {
            @Override
            public Boolean kommandAction() throws Throwable {
                // Loads the full user only to read its pending-confirmation flag; retrieveUser
                // loads it again separately.
                return inject(User.class).loadUser().showPendingEmailConfirmation;
            }
        }).setTag(tag);
    }

    Kommand<Void> resendConfirmEmail(String email) {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                inject(User.class).resendConfirmEmail(email);
                // A Void action must still return a value, so null completes it.
                return null;
            }
        }).setTag(tag);
    }

    Kommand<UserData> retrieveUser() {
        return kommander.makeKommand(new Action<UserData>() {
            @Override
            public UserData kommandAction() throws Throwable {
                return inject(User.class).loadUser();
            }
        }).setTag(tag);
    }

    Kommand<List<ContractsPageTab>> getContractTabs() {
        return kommander.makeKommand(new Action<List<ContractsPageTab>>() {
            @Override
            public List<ContractsPageTab> kommandAction() throws Throwable {
                // The order of this list becomes the pager's page order.
                return inject(Contract.class).getContractTabs();
            }
        }).setTag(tag);
    }
}
