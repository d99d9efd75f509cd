/*
 * EventBus calls onEvent on the main thread for each matching posted event.
 */
package com.talvarel.tuoficinaonline.support.events;

/**
 * Receives the posted events of type T (or a subtype).
 */
public interface EventObserver<T> {
    void onEvent(T event);
}
