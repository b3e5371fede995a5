/*
 * Gson model for a venue-group availability response, where each entry is a Venue carrying its own
 * shift list.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class VenueGroupAvailability {
    @Expose @SerializedName("availability") private List<Venue> availability;

    public List<Venue> getAvailability() {
        return availability;
    }
}
