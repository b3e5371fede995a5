package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tao locations endpoint data model: the device's location as the service resolves it.
 */
public class Location {

  @Expose
  @SerializedName("latitude")
  private double latitude;

  @Expose
  @SerializedName("longitude")
  private double longitude;

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  @Override
  public String toString() {
    return "Location{" + latitude + ", " + longitude + "}";
  }
}
