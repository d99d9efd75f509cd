/*
 * Gson model for a response whose JSON "notifications" list may be absent, leaving null.
 */
package com.talvarel.tuoficinaonline.core.notification

import com.google.gson.annotations.SerializedName

internal data class NotificationsNet(
    @SerializedName("notifications")
    val notificationNets: List<NotificationNet>?
)
