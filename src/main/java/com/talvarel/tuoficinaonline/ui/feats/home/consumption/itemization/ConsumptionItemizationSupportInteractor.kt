/*
 * Builds the data for the monthly consumption itemization screen. It first reads the current
 * contract to find the range of dates that have itemized data, and only then loads the appliance
 * profile and that month's itemization in parallel. The two loaded results, the profile completion
 * percentage and the three dates go into one ItemizationProfileData. Failures reach callers as
 * CodeException carrying one of the companion codes: reason 1 from either the appliance or the
 * contract becomes CODE_NOT_CONNECTED, and contracts without itemization give CODE_NOT_ITEMIZED or
 * CODE_NOT_ITEMIZED_PERIODS. Other exceptions of those two types are rethrown unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import com.talvarel.tuoficinaonline.core.appliance.Appliance
import com.talvarel.tuoficinaonline.core.appliance.ApplianceException
import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData
import com.talvarel.tuoficinaonline.support.DateUtils
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.support.ui.getItemizationProfileCompletedPercent
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.koncurrent.Koncurrent
import java.util.Date
import java.util.concurrent.Callable

class ConsumptionItemizationSupportInteractor : BaseInteractor(){

    fun getItemization(currentDate: Date?) : ItemizationProfileData {
        val appliance = inject(Appliance::class.java)
        val koncurrent = inject(Koncurrent::class.java)
        // This call sits outside the try, so its CodeExceptions reach the caller as they are, and
        // no appliance call is made when the contract has no itemized range.
        val pair = getConsumptionDate()
        val availableStartDate = pair.first
        val availableEndDate = pair.second
        // A null date falls back to the end of the available range. A given date is used as passed
        // and is not checked against that range.
        val theCurrentDate = currentDate ?: availableEndDate
        try {
            // Profile and monthly itemization are loaded in parallel
            val applianceAndItemization  = koncurrent.execute(
                    Callable { appliance.getApplianceProfile() },
                    Callable { appliance.getItemization(DateUtils.getStartMonth(theCurrentDate), DateUtils.getEndMonth(theCurrentDate)) })
            // The percentage is derived only from the profile, which is the first result of the
            // parallel pair.
            val profileCompletedPercent = getItemizationProfileCompletedPercent(applianceAndItemization.first)

            return ItemizationProfileData(profileCompletedPercent, applianceAndItemization.second, availableStartDate, availableEndDate, theCurrentDate)

        } catch (exception: ApplianceException) {
            // Only reason 1 is translated. Any other ApplianceException propagates as it is.
            if (exception.reason == 1){
                throw CodeException.from(CODE_NOT_CONNECTED, exception)
            } else {
                throw exception
            }
        }
    }


    private fun getConsumptionDate() : Pair<Date, Date>
    {
        return try{
            val contract = inject(Contract::class.java)
            val contractData = contract.loadCurrentContract()
            if (!contractData.availableCurves.itemized){
                throw CodeException.from(CODE_NOT_ITEMIZED, IllegalStateException("Contract without itemized data"))
            }
            // Both bounds are required. A contract that has itemization but lacks either date is
            // reported with its own code.
            if (contractData.availableCurves.itemizedInitDate == null || contractData.availableCurves.itemizedEndDate == null){
                throw CodeException.from(CODE_NOT_ITEMIZED_PERIODS, IllegalStateException("Contract without itemized data"))
            }

             Pair(contractData.availableCurves.itemizedInitDate, contractData.availableCurves.itemizedEndDate)
        } catch (exception: ContractException) {
            if (exception.reason == 1){
                throw CodeException.from(CODE_NOT_CONNECTED, exception)
            } else {
                throw exception
            }
        }

    }

    /**
     * These codes let callers tell the three failure cases apart from the same exception type.
     */
    companion object {
        const val CODE_NOT_CONNECTED = 1
        const val CODE_NOT_ITEMIZED = 2
        const val CODE_NOT_ITEMIZED_PERIODS = 3
    }
}
