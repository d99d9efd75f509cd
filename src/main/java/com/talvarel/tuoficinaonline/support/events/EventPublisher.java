/*
 * The sending side of the events; EventBusPublisher implements it on the shared EventBus.
 */
package com.talvarel.tuoficinaonline.support.events;

/**
 * Posts an event to every observer subscribed to its type; callable from any thread.
 */
public interface EventPublisher {
    void postEvent(Object event);
}
