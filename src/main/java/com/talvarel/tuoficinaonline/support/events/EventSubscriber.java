package com.talvarel.tuoficinaonline.support.events;

/**
 * Subscribes an observer to the event type it declares as EventObserver's type argument.
 */
public interface EventSubscriber {
    <T> void subscribeObserver(EventObserver<T> observer);
}
