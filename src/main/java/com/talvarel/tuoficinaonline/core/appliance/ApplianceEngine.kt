/*
 * Implements Appliance by resolving the current contract and customer id, then delegating each
 * request to an ApplianceService built on the network requester. Every public call first runs
 * getValidCurrentContract, which refuses contracts without itemized curves with
 * REASON_NOT_ITEMIZED and wraps contract failures in ApplianceException. A profile lookup that
 * fails with REASON_PROFILE_NOT_FOUND creates a default profile and fetches again. Other failures
 * propagate unchanged.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.core.user.UserException
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.ItemizationData
import com.talvarel.tuoficinaonline.instrument.inject
import java.util.Date

class ApplianceEngine(
    val netClientHandlerRequester: NetClientHandlerRequester,
    val contract: Contract,
    val user: User) : Appliance {

    private val applianceService = ApplianceService(netClientHandlerRequester)

    override fun getApplianceProfile(): List<ApplianceData> {
        val contractData = getValidCurrentContract()
        try{
            return applianceService.appliances(contractData.id, contractData.cups, getCustomerId(contractData))
        } catch (ex: ApplianceException) {
            // A missing profile is created with defaults and then loaded
            when(ex.reason) {
            ApplianceException.REASON_PROFILE_NOT_FOUND -> return createDefaultProfile(
                    contractData.id, contractData.cups, getCustomerId(contractData))
            else -> throw ex
            }
        }

    }

    override fun updateApplianceProfile(update: List<ApplianceData>, navigateFromCallToAction: Boolean): List<ApplianceData> {
        val contractData = getValidCurrentContract()
        if (navigateFromCallToAction) {
            // The reminder time is saved only for updates coming from a call to action, and it is
            // saved before the update request is sent.
            inject(User::class.java).saveItemizationUpdateProfileReminderTime()
        }
        return applianceService.updateProfile(contractData.id, contractData.cups, getCustomerId(contractData), update)
    }

    override fun getItemization(startDate: Date, endDate: Date): ItemizationData {
        val contractData = getValidCurrentContract()
        // Itemization needs only the contract id; cups and customer id are not passed.
        return applianceService.getItemization(contractData.id, startDate, endDate)
    }


    private fun createDefaultProfile(id: String, cups: String,  customerId: String) : List<ApplianceData> {
        applianceService.createProfile(id, cups, customerId)
        // Fetches again after creating the profile, so the caller gets the list from the same
        // appliances call as a normal lookup.
        return applianceService.appliances(id, cups, customerId)
    }

    private fun getValidCurrentContract(): ContractData {
        try {
            val contractData = contract.loadCurrentContract()
            // A null availableCurves or a null itemized flag counts as not itemized, so such
            // contracts are refused.
            if (contractData.availableCurves?.itemized ?: false)
                return contractData
            else
                throw ApplianceException(IllegalArgumentException("Contract has no itemization") , ApplianceException.REASON_NOT_ITEMIZED)
        } catch (ex: ContractException) {
            // No reason is given, so it defaults to Int.MIN_VALUE, which matches none of the
            // REASON constants.
            throw ApplianceException(ex)
        }
    }

    private fun getCustomerId(contractData: ContractData): String {
        try {
            // The user is loaded even when the contract has its own customer id, so a
            // UserException still fails the call.
            val userData = user.loadUser()
            if (contractData.customerId != null)
                return contractData.customerId.toString()
            else
                return userData.customerId.toString()

        } catch (ex: UserException) {
            throw ApplianceException(ex)
        }
    }
}
