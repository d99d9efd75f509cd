/*
 * Keeps one list of subscriptions, each pairing an observer with the event class read from its
 * declaration when subscribe runs. post checks an event against every subscription and queues one
 * delivery on the main looper per match, so the posting thread never runs observer code. Matching
 * uses isInstance, so an observer of a supertype also gets every subtype's events.
 */
package com.talvarel.tuoficinaonline.support.eventseb;

import android.os.Handler;
import android.os.Looper;

import com.talvarel.tuoficinaonline.support.events.EventObserver;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide bus behind EventBusPublisher and EventBusSubscriber, so an event posted through
 * any publisher reaches the observers subscribed through any subscriber. Events may be posted from
 * any thread; observers are called on the main thread.
 */
final class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /**
     * CopyOnWriteArrayList lets post iterate a snapshot while another thread subscribes, with no
     * lock and no ConcurrentModificationException; a subscription added mid-post misses that
     * event.
     */
    private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    static EventBus getDefault() {
        return DEFAULT;
    }

    void subscribe(EventObserver<?> observer) {
        // The event type is resolved once, here, so a class that names none fails at subscribe
        // time rather than at post; subscribing the same observer twice makes it receive each
        // event twice.
        subscriptions.add(new Subscription(eventTypeOf(observer.getClass()), observer));
    }

    void post(final Object event) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final Subscription subscription : subscriptions) {
            // isInstance(null) is false, so a null event reaches nobody. Example: a String event
            // reaches observers of String, CharSequence and Object.
            if (subscription.eventType.isInstance(event)) {
                // Delivery is queued even when post runs on the main thread, so observers run
                // after post returns, in subscription order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        subscription.deliver(event);
                    }
                });
            }
        }
    }

    /**
     * The event type is the type argument the observer's class gives EventObserver, directly or
     * through a superclass.
     */
    private static Class<?> eventTypeOf(Class<?> observerClass) {
        for (Class<?> c = observerClass; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == EventObserver.class) {
                    // Example: for EventObserver<List<String>> the argument is a ParameterizedType
                    // and the raw List is returned, so any List event matches. A type variable, as
                    // in EventObserver<T>, is neither case, so the search moves on to the
                    // superclass.
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof Class)
                        return (Class<?>) argument;
                    if (argument instanceof ParameterizedType)
                        return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
            }
        }
        // Only interfaces declared directly on the class or a superclass are checked, not ones
        // reached through another interface.
        throw new IllegalArgumentException(observerClass.getName() + " does not name its event type");
    }

    private static final class Subscription {
        final Class<?> eventType;
        final EventObserver<?> observer;

        Subscription(Class<?> eventType, EventObserver<?> observer) {
            this.eventType = eventType;
            this.observer = observer;
        }

        /**
         * post only passes events that are instances of eventType, the raw class of the observer's
         * type argument.
         */
        @SuppressWarnings("unchecked")
        void deliver(Object event) {
            ((EventObserver<Object>) observer).onEvent(event);
        }
    }
}
