/*
 * Wraps each contract query and the logout as a deferred Kommand. Every method builds an Action
 * whose body calls an injected Contract or User service, tags it with the base class tag, and
 * returns it without starting it. The caller attaches completion and error callbacks and then
 * calls kommand() to run it.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

import java.util.List;

class ContractsPageInteractor extends BaseInteractor {

    Kommand<List<ContractData>> requestContracts(ContractType type, boolean showInactive) {
        return kommander.makeKommand(new Action<List<ContractData>>() {
            @Override
            public List<ContractData> kommandAction() throws Throwable {
                // type and showInactive are captured when the Kommand is built, so later changes
                // to the fragment's flag do not affect a command that is already running.
                return inject(Contract.class).loadTypeContracts(type, showInactive);
            }
        }).setTag(tag);
    }

    Kommand<List<ContractData>> searchContracts(String str) {
        return kommander.makeKommand(new Action<List<ContractData>>() {
            @Override
            public List<ContractData> kommandAction() throws Throwable {
                // Search always passes true as the second argument, while the other loads forward
                // the switch state.
                return inject(Contract.class).searchContracts(str, true);
            }
        }).setTag(tag);
    }

    Kommand<List<ContractData>> requestLastSeen(boolean showInactive) {
        return kommander.makeKommand(new Action<List<ContractData>>() {
            @Override
            public List<ContractData> kommandAction() throws Throwable {
                return inject(Contract.class).loadLastSeenContracts(showInactive);
            }
        }).setTag(tag);
    }

    Kommand<Boolean> hasInactiveContracts(ContractType type) {
        return kommander.makeKommand(new Action<Boolean>() {
            @Override
            public Boolean kommandAction() throws Throwable {
                // The result tells the fragment whether to offer the show-inactive switch.
                return inject(Contract.class).hasInactiveContracts(type);
            }
        }).setTag(tag);
    }

    Kommand<Void> logout() {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                inject(User.class).logout();
                // The action has no result, so it returns null to satisfy the Void type.
                return null;
            }
        }).setTag(tag);
    }
}
