/*
 * Gson-mapped maintenance entry for one section and market, carrying a locked flag together with
 * its title and content text.
 */
package com.talvarel.tuoficinaonline.core.version

import com.google.gson.annotations.SerializedName

data class SectionMaintenanceNet(

    @SerializedName("locked")
    val locked: Boolean,
    @SerializedName("section")
    val section: String,
    @SerializedName("market")
    val market: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String
)
