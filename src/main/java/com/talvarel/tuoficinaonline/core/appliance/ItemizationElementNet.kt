/*
 * Gson target for one itemization element; the JSON key "text" fills name, and every field is
 * nullable so absent keys stay null for later defaulting.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.google.gson.annotations.SerializedName

internal data class ItemizationElementNet(
    @SerializedName("text") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("category") val category: String?,
    @SerializedName("use") val use: Double?,
    @SerializedName("cost") val cost: Double?
)
