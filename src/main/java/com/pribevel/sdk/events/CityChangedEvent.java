package com.pribevel.sdk.events;

/**
 * An event indicating that the user selected another city (by name)
 */
public class CityChangedEvent {
    private String city;

    public CityChangedEvent(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "CityChangedEvent: " + city;
    }
}
