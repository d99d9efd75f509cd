/*
 * Wraps a cause Throwable with an int reason code that defaults to Integer.MIN_VALUE.
 */
package com.talvarel.tuoficinaonline.core.version

data class VersionException(val e: Throwable, val reason: Int = Integer.MIN_VALUE) : Exception(e) {

    companion object {
        const val REASON_NOT_CONNECTED = 1
    }
}
