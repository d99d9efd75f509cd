/*
 * Sends the interstitial requests through NetClientHandlerRequester with auth enabled and turns
 * any NetClientException into a quiet result. The fetch then returns null, and the dismiss call
 * only prints a line. Callers therefore cannot tell a failed request from missing data.
 */
package com.talvarel.tuoficinaonline.core.interstitial.service

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.InterstitialData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

internal class InterstitialService(private val netClientHandlerRequester: NetClientHandlerRequester) {

    companion object {
        /**
         * Passed as the last argument of both requester calls in this class.
         */
        private const val DEFAULT_NO_RETRY = 1
    }

    fun getInstertitialData(): InterstitialData? =
            interstitialRequestContentResponse(
                    InterstitialRequestProvider.getInterstitialDataRequest(),
                    InterstitialProcessor.transformInterstitial(),
                    true)


    fun dontShowMoreInterstitial() {
        interstitialNoContentResponse(InterstitialRequestProvider.dontShowMoreRequest(), true)
    }

    private fun <T : Any> interstitialRequestContentResponse(
            netClientRequest: Request,
            responseProcessor: ResponseProcessor<T>?,
            shouldAuth: Boolean): T? {
        return try {
            // Only NetClientException is caught; any other exception reaches the caller.
            netClientHandlerRequester.netClientRequestContentResponse(netClientRequest, responseProcessor, shouldAuth, DEFAULT_NO_RETRY)
        } catch (nce: NetClientException) {
            null
        }
    }

    private fun interstitialNoContentResponse(netClientRequest: Request, shouldAuth: Boolean) {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(netClientRequest, shouldAuth, DEFAULT_NO_RETRY)
        } catch (nce: NetClientException) {
            // The failure is printed to stdout and not rethrown, so dontShowMoreInterstitial
            // returns normally even when the DELETE fails.
            println("(Error) InterstitialService: interstitialNoContentResponse")
        }

    }
}
