/*
 * Forwards each event unchanged to the single EventBus; observers still run later on the main
 * thread.
 */
package com.talvarel.tuoficinaonline.support.eventseb;

import com.talvarel.tuoficinaonline.support.events.EventPublisher;

/**
 * EventPublisher on the process-wide EventBus.
 */
public class EventBusPublisher implements EventPublisher {

    private final EventBus bus = EventBus.getDefault();

    @Override
    public void postEvent(Object event) {
        bus.post(event);
    }
}
