/*
 * Runs notification requests through the shared requester, always as authenticated calls with
 * DEFAULT_NO_RETRY. Each public method builds a Request with the helpers in NotificationServiceKt
 * and passes it to one of two private wrappers: one for responses decoded by a ResponseProcessor
 * and one for responses with no content. Both wrappers turn a NetClientException into a
 * NotificationException, and other exceptions propagate unchanged.
 */
package com.talvarel.tuoficinaonline.core.notification

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.NotificationData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

internal class NotificationService(private val netClientHandlerRequester: NetClientHandlerRequester) {

    @Throws(NotificationException::class)
    fun retrieveNotifications(): List<NotificationData> = notificationRequestContentResponse(
        provideGetNotifications(),
        notificationsProcessor(),
        isAuth = true
    )

    @Throws(NotificationException::class)
    fun readNotification(id: String) =
        notificationRequestNoContentResponse(provideReadNotification(id), isAuth = true)

    @Throws(NotificationException::class)
    private fun <T> notificationRequestContentResponse(
        request: Request,
        processor: ResponseProcessor<T>,
        isAuth: Boolean
    ): T {
        return try {
            netClientHandlerRequester.netClientRequestContentResponse(request, processor, isAuth, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            // tryObtainNetNotificationException throws on its own, so this throw is never reached;
            // the thrown exception carries REASON_NOT_CONNECTED only for status -5.
            throw tryObtainNetNotificationException(e)
        }
    }

    @Throws(NotificationException::class)
    private fun notificationRequestNoContentResponse(request: Request, isAuth: Boolean) {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, isAuth, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            throw tryObtainNetNotificationException(e)
        }
    }
}
