/*
 * Implements Notification by delegating to a NotificationService built from the given requester,
 * and adds only an id check before a notification is marked read.
 */
package com.talvarel.tuoficinaonline.core.notification

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.NotificationData

class NotificationEngine internal constructor(
    netClientHandlerRequester: NetClientHandlerRequester
) : Notification {

    private val service = NotificationService(netClientHandlerRequester)

    @Throws(NotificationException::class)
    override fun retrieveNotifications(): List<NotificationData> {
        return service.retrieveNotifications()
    }

    @Throws(NotificationException::class)
    override fun readNotification(id: String) {
        // id is non-null by type, so only the empty string is rejected here; a blank id such as a
        // space still reaches the service.
        if (id.isEmpty()) {
            throw NotificationException(IllegalStateException("id can not be null or empty"))
        }
        service.readNotification(id)
    }
}
