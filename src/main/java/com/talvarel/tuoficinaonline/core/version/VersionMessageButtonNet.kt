/*
 * Gson-mapped button of a version message: an enabled flag, its content text and a link.
 */
package com.talvarel.tuoficinaonline.core.version

import com.google.gson.annotations.SerializedName

data class VersionMessageButtonNet(

    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("content")
    val content: String,
    @SerializedName("link")
    val link: String

)
