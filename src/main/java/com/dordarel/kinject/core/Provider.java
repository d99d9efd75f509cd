package com.dordarel.kinject.core;

/**
 * Single-method source of values of type T.
 */
public interface Provider<T> {
    T provide();
}
