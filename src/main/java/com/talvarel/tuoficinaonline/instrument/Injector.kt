/*
 * Resolves dependencies by class, either plain or by a given name.
 */
package com.talvarel.tuoficinaonline.instrument

interface Injector {
    fun <T> inject(tClass: Class<T>): T

    fun <T> inject(tClass: Class<T>, named: String): T
}
