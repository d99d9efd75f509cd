/*
 * Carries an optional cause plus a reason code, which defaults to Int.MIN_VALUE when no code, such
 * as one of the constants below, is supplied.
 */
package com.talvarel.tuoficinaonline.core.deps

data class CipherException(val e: Throwable? = null, val reason: Int = Int.MIN_VALUE) : Exception(e) {
    companion object {
        const val USER_NOT_AUTHENTICATED_CRYPTO_EXCEPTION = -1008
        const val NO_KEY_FOUND_CRYPTO_EXCEPTION = -1009
        const val INVALID_PERMANENT_KEY = -1010
    }
}
