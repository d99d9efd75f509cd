/*
 * Caches the first provider result, using double-checked locking on the binder itself.
 */
package com.dordarel.kinject.core.binder;

import com.dordarel.kinject.core.Provider;

/**
 * Calls the provider once, on the first bind, and returns that instance from then on. Safe to
 * bind from several threads at once.
 */
public class SingletonBinder<T> implements Binder<T> {

    private final Provider<T> provider;
    private volatile boolean provided = false;
    private T instance;

    public SingletonBinder(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public T bind() {
        if (!provided) {
            synchronized (this) {
                if (!provided) {
                    instance = provider.provide();
                    // The volatile flag is set only after instance is written, so a thread that
                    // reads it as true also sees the instance. If provide throws, the flag stays
                    // false and the next bind calls the provider again.
                    provided = true;
                }
            }
        }
        return instance;
    }
}
