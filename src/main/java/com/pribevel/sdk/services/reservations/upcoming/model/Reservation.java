/*
 * Holds one upcoming reservation that Gson reads from or writes to JSON, mapping the rid, conf_id
 * and status keys to its fields. The two-argument constructor leaves status null, and the
 * no-argument constructor lets Gson fill every field itself.
 */
package com.pribevel.sdk.services.reservations.upcoming.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reservation {
  @Expose
  @SerializedName("rid")
  private String restaurantId;
  @Expose
  @SerializedName("conf_id")
  private String confirmationId;
  @Expose
  @SerializedName("status")
  private String status;

  public Reservation() {}

  public Reservation(String restaurantId, String confirmationId) {
    this(restaurantId, confirmationId, null);
  }

  public Reservation(String restaurantId, String confirmationId,
                     String status) {
    this.restaurantId = restaurantId;
    this.confirmationId = confirmationId;
    this.status = status;
  }

  public String getRestaurantId() {
    return restaurantId;
  }

  public String getConfirmationId() {
    return confirmationId;
  }

  public String getStatus() {
    return status;
  }
}
