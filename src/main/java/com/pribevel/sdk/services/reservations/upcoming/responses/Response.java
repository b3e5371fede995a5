package com.pribevel.sdk.services.reservations.upcoming.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the upcoming reservations service replies: a success flag and, on failure, an error
 * type and message.
 */
public class Response {
  @Expose
  @SerializedName("success")
  private boolean success;

  @Expose
  @SerializedName("error_type")
  private String errorType;

  @Expose
  @SerializedName("error_message")
  private String errorMessage;

  public boolean isSuccess() {
    return success;
  }

  public String getErrorType() {
    return errorType;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{success=" + success + ", errorType=" + errorType + ", errorMessage=" + errorMessage + "}";
  }
}
