/*
 * JSON shape of one FAQ entry, where either field may be missing and arrive as null.
 */
package com.talvarel.tuoficinaonline.core.contact

import com.google.gson.annotations.SerializedName

internal data class FaqNet(
    @SerializedName("question") val question: String?,
    @SerializedName("answer") val answer: String?
)
