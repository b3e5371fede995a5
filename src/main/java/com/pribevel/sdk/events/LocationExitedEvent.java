package com.pribevel.sdk.events;

/**
 * An event indicating that the device left a monitored region (the geofence request id)
 */
public class LocationExitedEvent {
    private String locationId;

    public LocationExitedEvent(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    @Override
    public String toString() {
        return "LocationExitedEvent: " + locationId;
    }
}
