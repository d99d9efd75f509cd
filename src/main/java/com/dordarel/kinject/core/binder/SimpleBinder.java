/*
 * A Binder with no state of its own, so it needs no locking and every bind runs the provider anew.
 */
package com.dordarel.kinject.core.binder;

import com.dordarel.kinject.core.Provider;

/**
 * Calls the provider on every bind, so each injection gets what the provider returns then.
 */
public class SimpleBinder<T> implements Binder<T> {

    private final Provider<T> provider;

    public SimpleBinder(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public T bind() {
        return provider.provide();
    }
}
