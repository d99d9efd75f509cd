/*
 * Declares one operation, remove, which implementations provide.
 */
package com.talvarel.tuoficinaonline.core.deps

interface AppCache {
    fun remove()
}
