/*
 * Carries a Venue and an optional reservation Date, both fixed at construction and returned
 * unchanged by the getters.
 */
package com.pribevel.sdk.events;

import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.Date;

public class VenueDetailsRequestEvent {
    private Venue venue;
    private Date reservationDateTime;

    public VenueDetailsRequestEvent(Venue venue, Date reservationDateTime) {
        this.venue = venue;
        this.reservationDateTime = reservationDateTime;
    }

    /**
     * Without a date, reservationDateTime stays null, so callers of getReservationDateTime must
     * handle null.
     */
    public VenueDetailsRequestEvent(Venue venue) {
        this(venue, null);
    }

    public Venue getVenue() {
        return venue;
    }

    public Date getReservationDateTime() {
        return reservationDateTime;
    }
}
