package com.talvarel.tuoficinaonline.instrument

/**
 * inject<Type>() form of inject(Type::class.java), with the same AssertionError when nothing is
 * bound.
 */
inline fun <reified T> inject(): T = inject(T::class.java)
