/*
 * Wraps the cause of a contact failure with an optional reason code, where Int.MIN_VALUE means no
 * specific reason.
 */
package com.talvarel.tuoficinaonline.core.contact

data class ContactException(val e: Throwable, val reason: Int = Int.MIN_VALUE) : Exception(e) {
    companion object {
        const val REASON_NOT_CONNECTED = 1
        const val REASON_BAD_REQUEST = 2
    }
}
