/*
 * Exposes contract operations for the contract detail screen as Kommand objects. Each method wraps
 * a call on the injected Contract in a Kommand made by kommander and tagged with tag, so the work
 * only starts when the caller executes it. loadCurrentContract and every write operation send
 * ContractException through mapError, which turns three reasons into CodeException codes the
 * screen can compare against and rethrows the rest. isInvoicesLocked is the one call that runs
 * immediately.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.AddressConfig;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

class AccountContractDetailInteractor extends BaseInteractor {

    /**
     * These codes only have meaning for this interactor. For example, not-connected is 1 here but
     * 2 in AccountProfileSettingsInteractor, so callers must compare against these constants.
     */
    static final int CODE_NOT_CONNECTED = 1;
    static final int CODE_INVALID_POSTAL = 2;
    static final int CODE_EMPTY_PARAMS = 3;

    Kommand<ContractData> loadCurrentContract() {
        return kommander.makeKommand(() -> {
            try {
                // A ContractException is remapped. mapError throws on every path, and its
                // ContractData return type only lets this lambda return a value.
                return inject(Contract.class).loadCurrentContract();
            } catch (ContractException exception) {
                return mapError(exception);
            }
        }).setTag(tag);
    }

    Kommand<AddressContractData> getContractAddress(String contractId) {
        // Failures are not passed through mapError here, nor in the two methods below, so any
        // exception leaves as thrown.
        return kommander.makeKommand(() -> inject(Contract.class).getContractAddress(contractId)).setTag(tag);
    }

    Kommand<AddressConfig> getContractAddressConfig() {
        return kommander.makeKommand(() -> inject(Contract.class).getAddressConfig()).setTag(tag);
    }

    Kommand<Boolean> isUniqueContract() {
        return kommander.makeKommand(() -> inject(Contract.class).isUniqueContract()).setTag(tag);
    }

    Kommand<String> setContractAlias(String contractAlias) {
        return kommander.makeKommand(() -> {
            try {
                inject(Contract.class).changeContractAlias(contractAlias);
                // Returns the requested alias so the caller gets the new value once the change
                // succeeds.
                return contractAlias;
            } catch (ContractException exception) {
                mapError(exception);
                // Not reached, because mapError always throws. The null only completes the lambda.
                return null;
            }
        }).setTag(tag);
    }

    Kommand<Void> setContractAsDefault() {
        // The explicit <Void> type argument fixes the result type, since the lambda only ever
        // returns null.
        return kommander.<Void>makeKommand(() -> {
            try {
                inject(Contract.class).changeContractDefault();
                return null;
            } catch (ContractException exception) {
                mapError(exception);
                return null;
            }
        }).setTag(tag);
    }

    Kommand<Void> setEbilling(boolean enable) {
        return kommander.<Void>makeKommand(() -> {
            try {
                inject(Contract.class).setEbilling(enable);
                return null;
            } catch (ContractException exception) {
                mapError(exception);
                return null;
            }
        }).setTag(tag);
    }

    Kommand<Void> setBankAccount(String bankAccount) {
        return kommander.<Void>makeKommand(() -> {
            try {
                inject(Contract.class).changeBankAccount(bankAccount);
                return null;
            } catch (ContractException exception) {
                mapError(exception);
                return null;
            }
        }).setTag(tag);
    }

    /**
     * Always throws and never returns. Reason 1 becomes CODE_NOT_CONNECTED, 4 becomes
     * CODE_INVALID_POSTAL, 5 becomes CODE_EMPTY_PARAMS, and any other reason rethrows the
     * original. Example: a ContractException with reason 4 leaves as a CodeException with code 2
     * built from that exception.
     */
    private ContractData mapError(ContractException exception) throws CodeException, ContractException {
        switch (exception.reason) {
            case 1:
                throw CodeException.from(CODE_NOT_CONNECTED, exception);
            case 4:
                throw CodeException.from(CODE_INVALID_POSTAL, exception);
            case 5:
                throw CodeException.from(CODE_EMPTY_PARAMS, exception);
            default:
                throw exception;
        }
    }

    /**
     * Sends the address data for the given contract id. Failures go through mapError like the
     * other updates.
     */
    Kommand<Void> updateContractAddress(String contractId, AddressContractData contractData) {
        return kommander.<Void>makeKommand(() -> {
                try {
                    inject(Contract.class).updateContractAddress(contractId, contractData);
                    return null;
                } catch (ContractException exception) {
                    mapError(exception);
                    return null;
                }
            }
        ).setTag(tag);
    }

    /**
     * Not wrapped in a Kommand: this asks the injected Version directly and returns the answer to
     * the caller at once.
     */
    public boolean isInvoicesLocked(){
        return inject(Version.class).isInvoicesLocked();
    }
}
