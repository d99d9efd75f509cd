/*
 * Gson-mapped root of the app config response: a mutable version string plus nullable lists of
 * section maintenance entries and version messages.
 */
package com.talvarel.tuoficinaonline.core.version

import com.google.gson.annotations.SerializedName

data class InitAppConfigNet(

    @SerializedName("version")
    var version: String?,
    @SerializedName("maintenance")
    val sectionMaintenanceList: List<SectionMaintenanceNet>?,
    @SerializedName("messages")
    val versionMessageList: List<VersionMessageNet>?
)
