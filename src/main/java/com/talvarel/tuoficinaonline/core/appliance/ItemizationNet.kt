/*
 * Gson target for the itemization response: the element list plus nullable totals, which are
 * defaulted to zero downstream.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.google.gson.annotations.SerializedName

internal data class ItemizationNet(
    @SerializedName("elements") val elements: List<ItemizationElementNet>,
    @SerializedName("totalCost") val totalCost: Double?,
    @SerializedName("totalUse") val totalUse: Double?
)
