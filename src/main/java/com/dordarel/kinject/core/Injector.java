package com.dordarel.kinject.core;

/**
 * Resolves an instance of the requested class under the given name.
 */
public interface Injector {
    <T> T inject(Class<T> tClass, String named);
}
