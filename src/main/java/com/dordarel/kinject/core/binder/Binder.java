package com.dordarel.kinject.core.binder;

/**
 * Single-method interface that yields a value of type T from bind.
 */
public interface Binder<T> {
    T bind();
}
