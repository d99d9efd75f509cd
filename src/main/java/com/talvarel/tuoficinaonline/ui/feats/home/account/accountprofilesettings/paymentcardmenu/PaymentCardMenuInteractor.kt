/*
 * Wraps the removal of the stored payment card, done by the Transaction component, in a Kommand
 * tagged with this interactor's tag; the caller sets the callbacks and starts it.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu

import com.talvarel.tuoficinaonline.core.transaction.Transaction
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class PaymentCardMenuInteractor: BaseInteractor(){

    internal fun removePaymentCard(): Kommand<Unit>{
        return kommander.makeKommand(object: Action<Unit>{
            override fun kommandAction() {
                inject(Transaction::class.java).removePaymentCard()
            }
        }).setTag(tag)
    }
}
