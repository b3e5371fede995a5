package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a Tao service error response.
 */
public class Error {

  @Expose
  @SerializedName("message")
  private String message;

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return "Error{" + message + "}";
  }
}
