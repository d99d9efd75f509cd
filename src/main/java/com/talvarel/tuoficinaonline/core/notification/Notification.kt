package com.talvarel.tuoficinaonline.core.notification

import com.talvarel.tuoficinaonline.domain.model.NotificationData

/**
 * Both operations report any failure as NotificationException.
 */
interface Notification {

    /**
     * Retrieve all Notifications
     *
     * @return a [List] of [NotificationData]
     */
    @Throws(NotificationException::class)
    fun retrieveNotifications(): List<NotificationData>

    /**
     * Mark the notification identified by [id] as read by the user
     *
     * @param id: NotificationID
     */
    @Throws(NotificationException::class)
    fun readNotification(id: String)
}
