/*
 * Gson-mapped version message with enabled and blocking flags, title, content text and one nested
 * button object.
 */
package com.talvarel.tuoficinaonline.core.version

import com.google.gson.annotations.SerializedName

data class VersionMessageNet(

    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("blocking")
    val blocking: Boolean,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("button")
    val button: VersionMessageButtonNet

)
