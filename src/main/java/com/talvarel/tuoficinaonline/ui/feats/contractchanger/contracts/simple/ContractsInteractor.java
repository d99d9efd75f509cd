/*
 * Wraps user and contract operations into Kommand objects for ContractsFragment. Each supplier
 * calls a service obtained through inject, and every Kommand is tagged with the interactor's tag.
 * The work is not started here: the caller attaches callbacks and then calls kommand().
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

import java.util.List;

class ContractsInteractor extends BaseInteractor {

    Kommand<Boolean> showConfirmEmail() {
        return kommander.makeKommand(() -> inject(User.class).loadUser().showPendingEmailConfirmation).setTag(tag);
    }

    Kommand<Void> resendConfirmEmail(String email) {
        return kommander.<Void>makeKommand(() -> {
            inject(User.class).resendConfirmEmail(email);
            // A Void result still needs a value, so null is returned once the resend call has
            // returned without throwing.
            return null;
        }).setTag(tag);
    }

    Kommand<UserData> retrieveUser() {
        return kommander.makeKommand(() -> inject(User.class).loadUser()).setTag(tag);
    }

    Kommand<List<ContractData>> requestContracts(Boolean showInactive) {
        // showInactive decides whether inactive contracts are included in the loaded list.
        return kommander.makeKommand(() -> inject(Contract.class).loadAllContracts(showInactive)).setTag(tag);
    }

    Kommand<Boolean> hasInactiveContracts() {
        return kommander.makeKommand(() -> inject(Contract.class).hasInactiveContracts()).setTag(tag);
    }
}
