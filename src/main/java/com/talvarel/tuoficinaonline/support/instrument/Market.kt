/*
 * Holds one read-only flag, isEnabled, for code that depends on a Market.
 */
package com.talvarel.tuoficinaonline.support.instrument

interface Market {
    val isEnabled: Boolean
}
