/*
 * Carries the ReservationFilter given at construction, and getFilter returns it unchanged.
 */
package com.pribevel.sdk.events;

import com.pribevel.sdk.model.ReservationFilter;

public class ReservationFilterChangedEvent {
    /**
     * Reservation filter properties
     */
    private ReservationFilter filter;

    public ReservationFilterChangedEvent(ReservationFilter filter) {
        this.filter = filter;
    }

    public ReservationFilter getFilter() {
        return filter;
    }

    @Override
    public String toString() {
        // The text depends on ReservationFilter's toString; a null filter prints as "null".
        return "ReservationFilterChangedEvent: " + filter;
    }

}
