/*
 * Supplies the itemization screen with its data and contract checks. getItemization wraps the
 * support interactor's lookup in a command tagged with this interactor's tag, and the two contract
 * checks read the selected contract through injection.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Kommand

import java.util.Date

class ConsumptionItemizationInteractor : BaseInteractor() {

    val supportInteractor = ConsumptionItemizationSupportInteractor()

    /**
     * A null date is passed through unchanged to the support interactor.
     */
    internal fun getItemization(currentDate: Date?): Kommand<ItemizationProfileData> {
        return kommander.makeKommand {
            supportInteractor.getItemization(currentDate)
        }.setTag(tag)
    }

    internal fun isFlatRateContract(): Boolean {
        return inject(Contract::class.java).isContractSelectedFlatRate()
    }

    fun isSmartProductContract(): Boolean {
        return inject(Contract::class.java).isContractSelectedSmartProduct()
    }
}
