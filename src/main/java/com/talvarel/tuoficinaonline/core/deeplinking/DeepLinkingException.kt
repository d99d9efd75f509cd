/*
 * Exception carrying the cause of a deep-link failure plus an optional integer reason code.
 */
package com.talvarel.tuoficinaonline.core.deeplinking

data class DeepLinkingException(
        val e: Throwable,
        val reason: Int = Int.MIN_VALUE
): Exception(e)
