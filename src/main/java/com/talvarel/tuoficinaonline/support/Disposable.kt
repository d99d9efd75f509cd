/*
 * Lets a caller release a subscription or resource by calling dispose.
 */
package com.talvarel.tuoficinaonline.support

interface Disposable {
    fun dispose()
}
