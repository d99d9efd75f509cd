package com.talvarel.tuoficinaonline.core.notification

/**
 * The list is nullable, so callers must handle both null and an empty list.
 */
internal data class NotificationsNet(
    val notificationNets: List<NotificationNet>?
)
