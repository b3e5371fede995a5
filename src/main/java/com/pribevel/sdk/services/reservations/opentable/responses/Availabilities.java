/*
 * Wraps the availabilities array of a response as a list of RestaurantAvailability entries,
 * alongside the inherited message and error fields.
 */
package com.pribevel.sdk.services.reservations.opentable.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.Util;

import java.util.List;

public class Availabilities extends Response {
    private static final String TAG = "Availabilities";

    @Expose
    @SerializedName("availabilities")
    private List<RestaurantAvailability> availabilities;

    public List<RestaurantAvailability> getAvailabilities() {
        return availabilities;
    }

    /**
     * Delegates to Util.isEmpty. The list stays null when Gson finds no availabilities key in the
     * JSON.
     */
    public boolean isEmpty() {
        return Util.isEmpty(availabilities);
    }

    @Override
    public String toString() {
        return "Availabilities{" +
                "availabilities=" + availabilities +
                "}";
    }
}
