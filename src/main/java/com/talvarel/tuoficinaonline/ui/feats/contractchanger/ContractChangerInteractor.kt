/*
 * Wraps Contract and User calls in Kommands from the shared kommander, each tagged with this
 * interactor's tag. Callers attach completion handlers and start each one with kommand().
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class ContractChangerInteractor : BaseInteractor() {

    fun showContractSearchList(): Kommand<Boolean> = kommander.makeKommand(Action { inject(Contract::class.java).shouldShowContractSearchList() }).setTag(tag)

    fun clearCurrentContract(): Kommand<*> = kommander.makeKommand(Action { inject(Contract::class.java).clearCurrentContract() }).setTag(tag)

    fun logout(): Kommand<*> = kommander.makeKommand(Action { inject(User::class.java).logout() }).setTag(tag)

}
