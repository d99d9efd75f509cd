/*
 * Builds the two interstitial requests against one endpoint. A GET fetches the data, and a DELETE
 * on the same URL asks that it not be shown again.
 */
package com.talvarel.tuoficinaonline.core.interstitial.service

import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.support.netclient.Request

internal class InterstitialRequestProvider {
    companion object {

        /**
         * Appended to AppConstants.BASE_URL, so both requests share one URL and differ only in
         * HTTP method.
         */
        private const val INTERSTITIAL_ENDPOINT = "/interstitial"

        fun getInterstitialDataRequest(): Request =
                Request.Builder(AppConstants.BASE_URL + INTERSTITIAL_ENDPOINT)
                        .method(Request.Method.GET)
                        .build()

        fun dontShowMoreRequest(): Request =
                Request.Builder(AppConstants.BASE_URL + INTERSTITIAL_ENDPOINT)
                        .method(Request.Method.DELETE)
                        .build()
    }
}
