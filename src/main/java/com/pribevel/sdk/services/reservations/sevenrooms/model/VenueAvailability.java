/*
 * Gson model for a single venue's availability response, holding the list of shifts directly.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class VenueAvailability {
    @Expose @SerializedName("availability") private List<Availability> availability;

    public List<Availability> getAvailability() {
        return availability;
    }
}
