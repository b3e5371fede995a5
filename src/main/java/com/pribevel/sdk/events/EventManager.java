package com.pribevel.sdk.events;

/**
 * Abstraction over an event bus. Implementations define what each boolean result means.
 */
public interface EventManager {
    /**
     * Subscribes an object to the event bus
     */
    boolean subscribe(Object subscriber);

    /**
     * Unsubscribes an object from the event bus
     */
    boolean unsubscribe(Object subscriber);

    /**
     * Posts an event
     */
    boolean post(Object event);
}
