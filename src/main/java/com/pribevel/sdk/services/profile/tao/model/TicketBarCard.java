/*
 * Pairs a generated GiftCard with the status of its generation, both read from JSON.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketBarCard extends BaseItem {
  private static final String TAG = "TicketBarCard";

  @Expose
  @SerializedName("card")
  private GiftCard card;

  @Expose
  @SerializedName("status")
  private Status status;

  public Status getStatus() {
    return status;
  }

  public GiftCard getCard() {
    return card;
  }

  /**
   * Possible gift card generation statuses.
   */
  public enum Status {
    INVALID, SCHEDULED,
    ALLOCATED, IN_PROGRESS, COMPLETE, ERROR;

    /**
     * Trims and upper-cases, so "in_progress" gives IN_PROGRESS; null or unknown text gives null.
     */
    public static Status parse(String str) {
      try {
        return Status.valueOf(str.trim().toUpperCase());
      } catch (Exception e) {
        return null;
      }
    }
  }
}
