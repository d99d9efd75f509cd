/*
 * Builds the response processor that parses the interstitial JSON through JsonProcessor and turns
 * it into InterstitialData, keeping the mobile image and a filtered anchor.
 */
package com.talvarel.tuoficinaonline.core.interstitial.service

import com.google.gson.annotations.SerializedName
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.domain.model.InterstitialData
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

class InterstitialProcessor {

    companion object {

        fun transformInterstitial(): ResponseProcessor<InterstitialData> = JsonProcessor.process<InterstitialNet, Any, InterstitialData>(
                InterstitialNet::class.java,
                null,
                object : Transformer<InterstitialNet, InterstitialData> {
                    override fun transform(from: InterstitialNet): InterstitialData {

                        // An anchor holding a "{contract}" or "{contact}" placeholder becomes
                        // null. For example, "/x/{contract}/y" yields null, while "/offers" passes
                        // through unchanged.
                        val anchor = if (from.anchor != null &&
                                (from.anchor.contains("{contract}") || from.anchor.contains("{contact}"))) {
                            null
                        } else {
                            from.anchor
                        }

                        return InterstitialData(from.mobileImage, anchor)
                    }
                },
                null)
    }

    /**
     * Gson fills these fields from the JSON keys named in SerializedName; only anchor is declared
     * nullable.
     */
    data class InterstitialNet(
            @SerializedName("anchor")
            val anchor: String?,
            @SerializedName("desktopImage")
            val desktopImage: String,
            @SerializedName("image")
            val image: String,
            @SerializedName("mobileImage")
            val mobileImage: String,
            @SerializedName("tabletImage")
            val tabletImage: String)
}
