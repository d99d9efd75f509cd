/*
 * Translates network client failures into app-level codes and bus events. netErrorParser folds
 * HTTP and non-HTTP status codes into small negative internal codes, and consults the injected
 * Connectivity only when a failure has no HTTP status. verifyCustomerGeneralErrorNetClient reads a
 * failed request's status code and error body and publishes unauthorized or maintenance events.
 * Unauthorized events are skipped for URLs under the auth endpoint. retryRequest decides whether a
 * failed call may be repeated.
 */
package com.talvarel.tuoficinaonline.core.nethelper

import com.talvarel.tuoficinaonline.core.deps.Connectivity
import com.talvarel.tuoficinaonline.core.deps.OnMaintenanceEvent
import com.talvarel.tuoficinaonline.core.deps.OnUnauthorizedEvent
import com.talvarel.tuoficinaonline.core.internal.ErrorUtils
import com.talvarel.tuoficinaonline.instrument.inject
import com.talvarel.tuoficinaonline.support.events.EventPublisher
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request

/**
 * Returned for any status not listed below, and for a non-HTTP failure while the device is
 * connected.
 */
private const val UNDEFINED = -1

private const val BAD_REQUEST = -4
private const val UNAUTHORIZED = -3
private const val SERVICE_ON_MAINTENANCE = -2
private const val NOT_CONNECTED = -5
private const val HTTP_ERROR_CODE_BAD_REQUEST = 400
private const val HTTP_ERROR_CODE_UNAUTHORIZED = 401
private const val HTTP_ERROR_MESSAGE_UNAUTHORIZED = "unauthorized"
private const val HTTP_ERROR_CODE_SERVICE_ON_MAINTENANCE = 503
private const val NON_HTTP_ERROR = Int.MIN_VALUE
private const val UNKNOWN_ERROR = -1

private const val AUTH_ENDPOINT = "/auth/"

/**
 * Example: 400 gives -4, 401 gives -3, 503 gives -2, and 404 matches no branch and stays -1.
 */
internal fun netErrorParser(errorCode: Int): Int {
    var parsedCode = UNDEFINED
    when (errorCode) {
        // UNKNOWN_ERROR shares the value -1 with UNDEFINED, so an input of -1 on a connected
        // device comes back unchanged.
        NON_HTTP_ERROR, UNKNOWN_ERROR -> {
            parsedCode = if (!isDeviceConnected()) {
                NOT_CONNECTED
            } else {
                UNDEFINED
            }
        }
        HTTP_ERROR_CODE_BAD_REQUEST -> parsedCode = BAD_REQUEST
        HTTP_ERROR_CODE_UNAUTHORIZED -> parsedCode = UNAUTHORIZED
        HTTP_ERROR_CODE_SERVICE_ON_MAINTENANCE -> parsedCode = SERVICE_ON_MAINTENANCE
    }
    return parsedCode
}

private fun isDeviceConnected(): Boolean = inject<Connectivity>(Connectivity::class.java).isConnected()

/**
 * Some errors will trigger corresponding Events in App Bus,
 * this is useful to notify the main component of the app.
 *
 * @param[e] NetClientException
 * @param[request] request obtained
 */
internal fun verifyCustomerGeneralErrorNetClient(
    e: NetClientException,
    request: Request
) {
    val bus = inject<EventPublisher>(EventPublisher::class.java)
    val url = request.url
    // This is a plain substring test, so any URL containing /auth/ anywhere counts as an auth call
    // and never posts an unauthorized event.
    val isAuthRequest = url.contains(AUTH_ENDPOINT)
    when (e.statusErrorCode) {
        HTTP_ERROR_CODE_UNAUTHORIZED -> {
            if (!isAuthRequest) {
                bus.postEvent(OnUnauthorizedEvent())
            }
        }

        HTTP_ERROR_CODE_SERVICE_ON_MAINTENANCE -> {
            // A missing app message still posts the maintenance event, with an empty string.
            val message = ErrorUtils.getAppMessage(e.errorMessage) ?: ""
            bus.postEvent(OnMaintenanceEvent(message))
        }
    }

    // This check is independent of the status code, so a 401 whose error is also unauthorized
    // posts OnUnauthorizedEvent twice.
    val error = ErrorUtils.getError(e.errorMessage)
    if (!isAuthRequest && error != null) {
        when (error) {
            HTTP_ERROR_MESSAGE_UNAUTHORIZED -> bus.postEvent(OnUnauthorizedEvent())
        }
    }
}

internal fun retryRequest(remainingTries: Int, statusErrorCode: Int): Boolean {
    // Example: 1 try left with 401 gives true, while 0 tries or a 503 gives false.
    return remainingTries > 0 && statusErrorCode == HTTP_ERROR_CODE_UNAUTHORIZED
}
