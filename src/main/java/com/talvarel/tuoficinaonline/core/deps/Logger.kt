/*
 * Logging contract for debug and error messages, plus calls that set a numeric user identifier and
 * string key-value pairs; the companion holds key names for setKey.
 */
package com.talvarel.tuoficinaonline.core.deps

interface Logger {

    fun debug(tag: String, msg: String)

    fun error(tag: String, msg: String, e: Throwable)

    fun setUserIdentifier(id: Long)

    fun setKey(key: String, value: String)

    companion object {
        const val KEY_CUSTOMER_ID = "KEY_CUSTOMER_ID"
        const val KEY_CONTRACT_ID = "CONTRACT_ID"
    }
}
