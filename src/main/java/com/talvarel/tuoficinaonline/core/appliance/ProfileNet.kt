/*
 * Gson target for a JSON object whose "appliances" array becomes a list of ApplianceNet; a missing
 * key keeps the empty-list default.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.google.gson.annotations.SerializedName

internal data class ProfileNet(
    @SerializedName("appliances")
    var appliances: List<ApplianceNet>? = listOf()
)
