/*
 * Wraps the calls the itemization detail screen needs into Kommand objects, built by the inherited
 * kommander and tagged with the interactor's tag, so the caller decides when to run them. The
 * itemization for a month comes from the injected Appliance. The reminder flags and the reminder
 * timestamp go through User. The two contract checks call Contract directly and return their
 * answer synchronously.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import com.talvarel.tuoficinaonline.core.appliance.Appliance
import com.talvarel.tuoficinaonline.core.appliance.ApplianceException
import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.support.DateUtils
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

import java.util.Date

class ItemizationDetailInteractor : BaseInteractor() {

    companion object {
        /**
         * Code carried by the CodeException thrown when the appliance reports reason 1, so the
         * screen can tell a disconnected user apart from other failures.
         */
        const val CODE_NOT_CONNECTED = 1
    }

    /**
     * Any date within a month selects that whole month, from DateUtils' start to its end. The
     * result is the element list of the returned itemization.
     */
    internal fun getItemizationDetails(date: Date): Kommand<List<ItemizationElementData>> =
        kommander.makeKommand<List<ItemizationElementData>> {
            try {
                val from = DateUtils.getStartMonth(date)
                val to = DateUtils.getEndMonth(date)
                inject(Appliance::class.java).getItemization(from, to).elements
            } catch (e: ApplianceException) {
                // Reason 1: the user is not connected
                if (e.reason != 1)
                    // Any other reason is rethrown unchanged; only reason 1 is rewrapped with
                    // CODE_NOT_CONNECTED.
                    throw e
                throw CodeException.from(CODE_NOT_CONNECTED, e)
            }
        }.setTag(tag)

    internal fun getShouldRememberUpdateItemizationProfileComplete(): Kommand<Boolean> =
        kommander.makeKommand<Boolean> { inject(User::class.java).shouldShowUpdateItemizationProfileReminderComplete() }.setTag(tag)

    internal fun getShouldRememberUpdateItemizationProfileIncomplete(): Kommand<Boolean> =
        kommander.makeKommand<Boolean> { inject(User::class.java).shouldShowUpdateItemizationProfileReminderIncomplete() }.setTag(tag)

    internal fun saveShouldRememberUpdateProfileTime(): Kommand<Unit> =
        kommander.makeKommand { inject(User::class.java).saveItemizationUpdateProfileReminderTime() }.setTag(tag)

    /**
     * Unlike the methods above, these are not wrapped in a Kommand and are evaluated immediately
     * on the calling thread.
     */
    internal fun isFlatRateContract(): Boolean =
        inject(Contract::class.java).isContractSelectedFlatRate()

    internal fun isSmartProductContract(): Boolean =
        inject(Contract::class.java).isContractSelectedSmartProduct()

}
