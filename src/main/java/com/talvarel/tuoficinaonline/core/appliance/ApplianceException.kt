/*
 * Wraps a lower-level failure with an integer reason code that callers such as ApplianceEngine
 * branch on; the code defaults to Int.MIN_VALUE when omitted.
 */
package com.talvarel.tuoficinaonline.core.appliance

class ApplianceException(e: Throwable, val reason: Int = Int.MIN_VALUE) : Throwable(e) {

    companion object {
        const val REASON_UNKNOWN = Int.MAX_VALUE
        const val REASON_NOT_CONNECTED = 1
        const val REASON_BAD_REQUEST = 2
        const val REASON_PROFILE_NOT_FOUND = 3
        const val REASON_NOT_ITEMIZED = 4
    }
}
