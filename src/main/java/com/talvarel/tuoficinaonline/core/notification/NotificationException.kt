/*
 * Wraps a notification failure; reason stays Int.MIN_VALUE unless REASON_NOT_CONNECTED is passed.
 */
package com.talvarel.tuoficinaonline.core.notification

data class NotificationException(val e: Throwable, val reason: Int = Int.MIN_VALUE) : Exception(e) {

    companion object {
        const val REASON_NOT_CONNECTED = 1
    }
}
