/*
 * Emits a single result or an error, and returns a Disposable to cancel.
 */
package com.talvarel.tuoficinaonline.support

interface Single<out T> {

    fun subscribe(onComplete: (T) -> Unit, onError: () -> Unit): Disposable
}
