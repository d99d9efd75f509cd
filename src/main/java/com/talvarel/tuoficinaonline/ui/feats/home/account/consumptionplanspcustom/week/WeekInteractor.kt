/*
 * Wraps Contract calls in commands tagged with this interactor's tag and turns ContractException
 * reasons into the numeric codes the fragment compares against. Reason 1 becomes
 * CODE_NOT_CONNECTED for both loading and saving; other unmatched reasons are rethrown unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.week

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor

class WeekInteractor : BaseInteractor() {

    /**
     * These codes are read back from the thrown CodeException by the fragment's error handlers.
     */
    companion object {
        const val CODE_MAX_CHANGES_REACHED = 3
        const val CODE_NO_CHANGE_IN_DATA = 2
        const val CODE_NOT_CONNECTED = 1
    }

    fun retrieveTypicalWeekPlan() = kommander.makeKommand {
        try {
            inject(Contract::class.java).typicalWeekDaysPlan
        } catch (e: ContractException) {
            when (e.reason) {
                // no connectivity
                1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                else -> throw e
            }
        }
    }
            .setTag(tag)

    /**
     * Saving also maps reason 7 to CODE_MAX_CHANGES_REACHED (3) and reason 6 to
     * CODE_NO_CHANGE_IN_DATA (2), which the fragment shows as the no-changes message.
     */
    fun saveTypicalWeekPlan(weekDaysData: WeekDaysData) = kommander.makeKommand {
        try {
            inject(Contract::class.java).saveTypicalWeekDaysPlan(weekDaysData)
        } catch (e: ContractException) {
            when (e.reason) {
                // no connectivity
                1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                // maximum number of changes reached
                7 -> throw CodeException.from(CODE_MAX_CHANGES_REACHED, e)
                // nothing changed in the data
                6 -> throw CodeException.from(CODE_NO_CHANGE_IN_DATA, e)
                else -> throw e

            }
        }
    }
            .setTag(tag)

    /**
     * The catch rethrows the same exception, so contract-loading failures reach the caller without
     * being translated into a code.
     */
    fun getCurrentContract() = kommander.makeKommand {
        try {
            inject(Contract::class.java).loadCurrentContract()
        } catch (e: ContractException) {
            throw e
        }
    }
            .setTag(tag)
}
