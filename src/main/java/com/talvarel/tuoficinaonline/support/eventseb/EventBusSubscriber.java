/*
 * Hands every observer to the single EventBus.
 */
package com.talvarel.tuoficinaonline.support.eventseb;

import com.talvarel.tuoficinaonline.support.events.EventObserver;
import com.talvarel.tuoficinaonline.support.events.EventSubscriber;

/**
 * EventSubscriber on the process-wide EventBus.
 */
public class EventBusSubscriber implements EventSubscriber {

    private final EventBus bus = EventBus.getDefault();

    @Override
    public <T> void subscribeObserver(EventObserver<T> observer) {
        // T is erased here; the bus reads the event type from the observer's class, and throws if
        // that class names none.
        bus.subscribe(observer);
    }
}
