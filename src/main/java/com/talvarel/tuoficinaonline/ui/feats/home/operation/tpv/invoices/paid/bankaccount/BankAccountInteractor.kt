/*
 * Wraps the contract call that changes the bank account in a Kommand tagged with the interactor's
 * tag. A contract failure meaning no connection is turned into a CodeException carrying
 * CODE_NOT_CONNECTED, which the fragment matches.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.bankaccount

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class BankAccountInteractor : BaseInteractor() {
    companion object {
        const val CODE_NOT_CONNECTED = 1
    }

    internal fun setBankAccount(bankAccount: String): Kommand<Unit> {
        return kommander.makeKommand<Unit>(Action {
            try {
                inject(Contract::class.java).changeBankAccount(bankAccount)
            } catch (e: ContractException) {
                // Reason 1 means there is no connection
                if (e.reason == 1)
                    // The fragment compares the parsed code with CODE_NOT_CONNECTED. Any other
                    // reason is rethrown as is and ends in the generic error screen.
                    throw CodeException.from(CODE_NOT_CONNECTED)
                else throw e
            }
        }).setTag(tag)
    }
}
