/*
 * Wraps one Location as an event. The location is set once in the constructor and is shown by
 * toString.
 */
package com.pribevel.sdk.events;

import android.location.Location;

/**
 * An event carrying the device's latest known location
 */
public class LocationUpdatedEvent {
    private Location location;

    public LocationUpdatedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "LocationUpdatedEvent: " + location;
    }
}
