/*
 * Gson model of one notification as sent by the server; every field is nullable and gets a default
 * when converted to NotificationData.
 */
package com.talvarel.tuoficinaonline.core.notification

import com.google.gson.annotations.SerializedName

internal data class NotificationNet(
    @SerializedName("id")
    val id: String?,
    @SerializedName("contractId")
    val contractId: String?,
    @SerializedName("deeplinkData")
    val type: String?,
    @SerializedName("individualId")
    val invoiceId: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("message")
    val body: String?
)
