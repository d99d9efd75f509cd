/*
 * Gson-mapped network shape of one appliance entry; every field is nullable and defaults to null,
 * so absent JSON keys stay unset.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.google.gson.annotations.SerializedName

internal data class ApplianceNet(
        @field:SerializedName("item")
        var item: String? = null,

        @field:SerializedName("quantity")
        var quantity: Int? = null,

        @field:SerializedName("text")
        var text: String? = null,

        @field:SerializedName("description")
        var description: String? = null
)
