/*
 * Holds one process-wide Injector that initInjector must set before any inject call, and inject
 * throws AssertionError when none is set or it yields null.
 */
@file:JvmName("InjectorKt")

package com.talvarel.tuoficinaonline.instrument

private var internalInjector: Injector? = null

fun initInjector(injector: Injector) {
    internalInjector = injector
}

fun <T> inject(tClass: Class<T>): T {
    val injected = internalInjector?.inject(tClass)
    return injected ?: throw AssertionError("Uninitialized injector error!")
}
