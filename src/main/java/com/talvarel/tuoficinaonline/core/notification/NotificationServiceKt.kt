/*
 * Builds the notification Requests, decodes the notification list into domain objects and maps
 * request failures to NotificationException. Each request builder appends a fixed path to
 * AppConstants.BASE_URL. notificationsProcessor feeds the JSON through JsonProcessor and a
 * Transformer that calls transformNotification for each entry, which fills in deep-link targets
 * and read state and applies defaults for missing fields. The exception helpers are called from
 * the catch blocks in NotificationService.
 */
@file:JvmName("NotificationServiceKt")

package com.talvarel.tuoficinaonline.core.notification

import com.google.gson.Gson
import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData
import com.talvarel.tuoficinaonline.domain.model.DeepScreenData
import com.talvarel.tuoficinaonline.domain.model.NotificationData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

private const val NOTIFICATIONS_ENDPOINT = "/notification"
private const val NOTIFICATION_READ_ENDPOINT = "/notification/%s"

/**
 * Passed as the retry argument of both requester calls in NotificationService.
 */
internal const val DEFAULT_NO_RETRY = 1

private const val CONTENT_TYPE_JSON = "application/json"
private const val PUSH_NOTIFICATION_TOKEN_ENDPOINT = "/notification/token"

internal fun provideGetNotifications(): Request = Request.Builder(AppConstants.BASE_URL + NOTIFICATIONS_ENDPOINT)
    .method(Request.Method.GET).build()

/**
 * The id goes into the path unchanged, so abc gives BASE_URL/notification/abc; the PUT carries an
 * empty body with an empty content type.
 */
internal fun provideReadNotification(notificationId: String): Request {
    val body = Request.Body.from("", ByteArray(0))
    return Request.Builder(AppConstants.BASE_URL + String.format(NOTIFICATION_READ_ENDPOINT, notificationId))
        .method(Request.Method.PUT)
        .body(body)
        .build()
}

/**
 * Gson serializes the Token wrapper to JSON, which is sent as UTF-8 bytes labeled
 * application/json.
 */
private fun provideSendToken(token: String): Request {
    val tokenBody = Token(token)
    val tokenBodyJson: String = Gson().toJson(tokenBody)
    val bodyBytes = tokenBodyJson.toByteArray()
    val requestBody: Request.Body = Request.Body.from(CONTENT_TYPE_JSON, bodyBytes)
    return Request.Builder(AppConstants.BASE_URL + PUSH_NOTIFICATION_TOKEN_ENDPOINT).method(Request.Method.PUT)
        .body(requestBody).build()
}

internal fun notificationsProcessor(): ResponseProcessor<List<NotificationData>> {
    val transformer = Transformer<NotificationsNet, List<NotificationData>> { net ->
        val notifications: MutableList<NotificationData> = mutableListOf()
        // A missing or empty list yields an empty result, not an error; otherwise entries keep
        // their order.
        if (net.notificationNets.isNullOrEmpty()) {
            return@Transformer notifications
        }

        net.notificationNets.forEach {
            notifications.add(transformNotification(it))
        }

        notifications
    }
    return JsonProcessor.process<NotificationsNet, Any, List<NotificationData>>(NotificationsNet::class.java, null, transformer, null)
}

internal fun transformNotification(notificationNet: NotificationNet): NotificationData {
    // A null id, title or body becomes an empty string.
    return NotificationData(notificationNet.id ?: "",
        getDeepLinkingData(notificationNet), getState(notificationNet.state),
        notificationNet.title ?: "", notificationNet.body ?: "")

}

private fun getDeepLinkingData(notificationNet: NotificationNet): DeepLinkingData {
    // A null or unrecognized value falls back to NOTIFICATIONS, as does the singular NOTIFICATION.
    val type: DeepScreenData = when (notificationNet.type ?: "") {
        "DASHBOARD" -> DeepScreenData.DASHBOARD
        "ACCOUNT" -> DeepScreenData.ACCOUNT
        "INVOICE" -> DeepScreenData.INVOICE
        "INVOICES" -> DeepScreenData.INVOICES
        "CONSUMPTION" -> DeepScreenData.CONSUMPTION
        "DAILY_CONSUMPTION" -> DeepScreenData.DAILY_CONSUMPTION
        "CONTACT" -> DeepScreenData.CONTACT
        "NOTIFICATION" -> DeepScreenData.NOTIFICATIONS
        else -> DeepScreenData.NOTIFICATIONS
    }

    return DeepLinkingData(notificationNet.contractId, type, notificationNet.invoiceId)
}

private fun getState(state: String?): NotificationData.State {
    // The match ignores case, so READ or Read means read; null or any other value counts as
    // unread.
    return when (state?.toLowerCase()) {
        "read" -> NotificationData.State.READ
        else -> NotificationData.State.UNREAD
    }
}

/**
 * Never returns normally: status -5 throws with REASON_NOT_CONNECTED from the helper, and every
 * other status throws here with the default reason.
 */
internal fun tryObtainNetNotificationException(e: NetClientException): NotificationException {
    tryObtainStatusErrorCode(e)
    throw NotificationException(e)
}

@Throws(
    NotificationException::class
)
private fun tryObtainStatusErrorCode(e: NetClientException) {
    when {
        // -5: device not connected, as mapped by the net error parser
        e.statusErrorCode == -5 -> throw NotificationException(
            e,
            NotificationException.REASON_NOT_CONNECTED
        )
        else -> {
//                Do nothing
        }
    }
}
