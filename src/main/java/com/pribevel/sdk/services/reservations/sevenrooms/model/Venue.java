/*
 * Gson model for one venue in a group result: its name, its id, and that venue's list of
 * availability shifts.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Venue {
    @Expose @SerializedName("venue_name") private String venueName;
    @Expose @SerializedName("venue_id") private String venueId;
    @Expose @SerializedName("availability") private List<Availability> availability;

    public String getVenueId() {
        return venueId;
    }

    public String getVenueName() {
        return venueName;
    }

    public List<Availability> getAvailability() {
        return availability;
    }
}
