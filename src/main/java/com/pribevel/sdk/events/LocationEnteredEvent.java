package com.pribevel.sdk.events;

/**
 * An event indicating that the device entered a monitored region (the geofence request id)
 */
public class LocationEnteredEvent {
    private String locationId;

    public LocationEnteredEvent(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    @Override
    public String toString() {
        return "LocationEnteredEvent: " + locationId;
    }
}
