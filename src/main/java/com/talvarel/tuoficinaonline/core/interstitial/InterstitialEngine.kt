/*
 * Implements Interstitial by handing both calls to an InterstitialService built from the given
 * requester. A null from getInterstitial can mean there is no data or that the request failed,
 * because the service swallows network errors.
 */
package com.talvarel.tuoficinaonline.core.interstitial

import com.talvarel.tuoficinaonline.core.interstitial.service.InterstitialService
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.InterstitialData

class InterstitialEngine(netClientHandlerRequester: NetClientHandlerRequester) : Interstitial {

    private val service = InterstitialService(netClientHandlerRequester)

    override fun getInterstitial(): InterstitialData? = service.getInstertitialData()

    override fun dontShowMoreInterstitial() {
        service.dontShowMoreInterstitial()
    }
}
