/*
 * Builds Kommands for two Transaction calls: reading the current card's data and setting its
 * alias. Each one is tagged with the interactor's tag. The Transaction work happens inside
 * kommandAction, so it runs only when the fragment calls kommand(). Errors thrown from the action
 * reach the fragment's OnError callback.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.editpaymentcardalias

import com.talvarel.tuoficinaonline.core.transaction.Transaction
import com.talvarel.tuoficinaonline.core.transaction.TransactionException
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class EditPaymentCardAliasInteractor : BaseInteractor() {

    /**
     * This has the same value as the reason it replaces, so a TransactionException with reason 1
     * surfaces as code 1.
     */
    private val CODE_NOT_CONNECTED = 1

    internal fun getInfoPaymentCard(): Kommand<PaymentCardData> {
        return kommander.makeKommand<PaymentCardData>(object : Action<PaymentCardData> {
            override fun kommandAction(): PaymentCardData {
                try {
                    return inject(Transaction::class.java).getInfoPaymentCard()
                } catch (e: TransactionException) {
                    // reason 1 is reported as CODE_NOT_CONNECTED, anything else is rethrown
                    when (e.reason) {
                        // Throwable(e) wraps the original exception, so it sits one level below
                        // the cause that CodeException receives.
                        1 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                        else -> throw e
                    }
                }
            }
        }).setTag(tag)
    }

    /**
     * The alias is passed to Transaction unchanged, and the action returns nothing, so the
     * fragment's OnCompleted receives Unit.
     */
    internal fun changeAliasPaymentCard(alias: String) : Kommand<Unit> {
        return kommander.makeKommand<Unit>(object : Action<Unit> {
            override fun kommandAction(){
                try {
                    inject(Transaction::class.java).changeAliasPaymentCard(alias)
                } catch (e: TransactionException) {
                    when (e.reason) {
                        1 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                        else -> throw e
                    }
                }
            }
        }).setTag(tag)
    }
}
