/*
 * Exposes a single query, isConnected, through which implementations report connection state as a
 * Boolean.
 */
package com.talvarel.tuoficinaonline.core.deps

interface Connectivity {
    fun isConnected(): Boolean
}
