/*
 * Gson model for a reservation request reply, of which only the request id is read.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ReservationRequest {
    @Expose @SerializedName("request_id") private String id;

    public ReservationRequest() {
    }

    public String getId() {
        return id;
    }
}
