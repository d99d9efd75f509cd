/*
 * Contract to fetch interstitial data, which may be null, and to ask that it not be shown again.
 */
package com.talvarel.tuoficinaonline.core.interstitial

import com.talvarel.tuoficinaonline.domain.model.InterstitialData

interface Interstitial {

    fun getInterstitial(): InterstitialData?

    fun dontShowMoreInterstitial()
}
