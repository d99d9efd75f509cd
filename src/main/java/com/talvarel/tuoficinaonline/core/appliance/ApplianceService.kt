/*
 * Wraps the appliance-profile and consumption-itemization calls made through
 * NetClientHandlerRequester, returning parsed domain data or Unit. Each method builds a Request,
 * and a ResponseProcessor where a body is parsed, with top-level helpers. It then passes them to
 * one of two private wrappers, which send the call authenticated with DEFAULT_NO_RETRY. Those
 * wrappers catch NetClientException and rethrow it as an ApplianceException whose integer code is
 * chosen by throwNetApplianceException.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.talvarel.tuoficinaonline.core.internal.ErrorUtils
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.domain.model.ItemizationData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

import java.util.Date

/**
 * Passed as the final argument of every requester call in this class.
 */
private const val DEFAULT_NO_RETRY = 1

private const val PROFILE_NOT_FOUND = "profile_not_found"

class ApplianceService internal constructor (val netClientHandlerRequester: NetClientHandlerRequester){

    internal fun appliances(contractId: String, cups: String, customerId: String): List<ApplianceData> =
           applianceRequestContentResponse(requestGetProfile(contractId, cups, customerId), getApplianceProcessor(), true)

    internal fun createProfile(contractId: String, cups: String, customerId: String) =
            applianceRequestNoContentResponse(requestCreateProfile(contractId, cups, customerId), true)

    internal fun updateProfile(contractId: String, cups: String, customerId: String, profileUpdate: List<ApplianceData>) =
            applianceRequestContentResponse(
                    requestUpdateProfile(contractId, cups, customerId, profileUpdate),
                    getApplianceProcessor(), true)

    internal fun getItemization(contractId: String, startDate: Date, endDate: Date) =
            applianceRequestContentResponse(getItemizationRequest(contractId, startDate, endDate), getItemizationProcessor(), true)

    /**
     * Shared by the three calls that return content; T comes from the processor, for example
     * ItemizationData for getItemization.
     */
    private fun <T> applianceRequestContentResponse(request: Request, processor: ResponseProcessor<T>, isAuth: Boolean): T =
            try {
                netClientHandlerRequester.netClientRequestContentResponse(request, processor, isAuth, DEFAULT_NO_RETRY)
            } catch (e: NetClientException) {
                throw throwNetApplianceException(e)
            }

    /**
     * Used only by createProfile, where there is no response body to parse.
     */
    private fun applianceRequestNoContentResponse(request: Request, isAuth: Boolean) {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, isAuth, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            throw throwNetApplianceException(e)
        }
    }

    // Specific error management
    private fun throwNetApplianceException(e: NetClientException): ApplianceException {
        // Known API status error codes
        val statusError = { it: NetClientException ->
            when (it.statusErrorCode) {
                -5 -> ApplianceException(it, 1)
                -4 -> ApplianceException(it, 2)
                else -> ApplianceException(it, Int.MAX_VALUE)
            }
        }
        // Detailed error messages, falling back to the status error codes
        val detailedError = { it: NetClientException ->
            when (ErrorUtils.getError(it.errorMessage)) {
                PROFILE_NOT_FOUND -> ApplianceException(it, 3)
                else -> statusError(it)
            }
        }
        // The message check runs first: an exception whose message maps to PROFILE_NOT_FOUND gets
        // code 3 even if its status is -5; otherwise -5 gives 1, -4 gives 2 and any other status
        // gives Int.MAX_VALUE.
        return detailedError(e)
    }

}
