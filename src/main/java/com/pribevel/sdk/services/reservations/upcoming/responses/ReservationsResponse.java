/*
 * Response body whose data array Gson maps to a list of Reservation objects; the list stays null
 * when that key is absent, since nothing else sets it.
 */
package com.pribevel.sdk.services.reservations.upcoming.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.reservations.upcoming.model.Reservation;

import java.util.List;

public class ReservationsResponse extends Response {
  @Expose
  @SerializedName("data")
  private List<Reservation> reservations;

  public List<Reservation> getReservations() {
    return reservations;
  }
}
