package com.pribevel.sdk.events;

/**
 * Base of events that carry a single payload.
 */
public class DataEvent<T> {
    private final T payload;

    public DataEvent(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + payload;
    }
}
