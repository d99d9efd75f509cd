package com.talvarel.tuoficinaonline.core.notification

/**
 * The token property is private, so no outside code can read the value back; it is only set at
 * construction.
 */
internal data class Token(private val token: String)
