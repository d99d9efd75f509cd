/*
 * Wraps the Contract calls used by the special-days screen in Kommand objects tagged with the
 * interactor's tag, which the fragment fills with completion and error callbacks and starts with
 * kommand(). Each action injects Contract only when it runs. For plan retrieval and saving,
 * ContractException reasons are turned into this class's CODE_ constants wrapped in CodeException,
 * which the fragment reads back through CodeExceptionParser. Reasons with no mapping are rethrown
 * unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.specialdays

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class SpecialDaysInteractor : BaseInteractor() {

    fun getCurrentContract(): Kommand<ContractData> {
        return kommander.makeKommand(object : Action<ContractData> {
            // No reason is mapped here, so a network failure while loading the contract reaches
            // the fragment as a plain ContractException.
            override fun kommandAction(): ContractData {
                try {
                    return inject(Contract::class.java).loadCurrentContract()
                } catch (e: ContractException) {
                    throw e
                }
            }

        }).setTag(tag)
    }

    fun retrieveSpecialDaysPlan(): Kommand<SpecialDaysPlanData> {
        return kommander.makeKommand(object : Action<SpecialDaysPlanData> {
            override fun kommandAction(): SpecialDaysPlanData {
                try {
                    return inject(Contract::class.java).getSpecialDaysPlan()
                } catch (e: ContractException) {
                    // Only reason 1 becomes CODE_NOT_CONNECTED; the fragment shows any other
                    // failure as the generic error.
                    if (e.reason == 1) {
                        throw CodeException.from(CODE_NOT_CONNECTED, e)
                    } else {
                        throw e
                    }
                }
            }

        }).setTag(tag)
    }

    fun saveSpecialDaysPlan(specialDayDataList: MutableList<SpecialDayData>): Kommand<SpecialDaysPlanData> {
        return kommander.makeKommand(object : Action<SpecialDaysPlanData> {
            override fun kommandAction(): SpecialDaysPlanData {
                try {
                    // The list is handed to Contract as received, so the caller's later changes to
                    // it are not guarded against here.
                    return inject(Contract::class.java).saveSpecialDaysPlan(specialDayDataList)
                } catch (e: ContractException) {
                    // Maps the contract failure reason to this screen's error codes
                    when (e.reason) {
                        1 -> throw CodeException.from(
                            CODE_NOT_CONNECTED,
                            e
                        )
                        6 -> throw CodeException.from(
                            CODE_NO_CHANGE_IN_DATA,
                            e
                        )
                        // CODE_MAX_CHANGES_REACHED is produced here, but the fragment has no
                        // dedicated message for it.
                        7 -> throw CodeException.from(
                            CODE_MAX_CHANGES_REACHED,
                            e
                        )
                        8 -> throw CodeException.from(
                            CODE_EXISTING_DAYS_IN_DATA,
                            e
                        )
                        else -> throw e
                    }
                }
            }

        }).setTag(tag)
    }

    companion object {

        /**
         * Codes belong to this screen: reason 1 keeps value 1, while reasons 6, 7 and 8 become 2,
         * 3 and 4.
         */
        const val CODE_NOT_CONNECTED = 1
        const val CODE_NO_CHANGE_IN_DATA = 2
        const val CODE_MAX_CHANGES_REACHED = 3
        const val CODE_EXISTING_DAYS_IN_DATA = 4
    }
}
