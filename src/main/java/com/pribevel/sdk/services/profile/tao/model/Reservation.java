/*
 * Decodes one reservation: venue, guest, confirmation id, party size, status, partner, management
 * link and a series of UTC timestamps from creation through waitlist, arrival, seating and
 * completion. Timestamps are stored as FullDate and handed out as Date by the getters, and values
 * are set only during deserialization since there are no setters.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.model.FullDate;

import java.util.Date;

/**
 * Tao Reservation endpoints data model.
 */
public class Reservation extends BaseItem {
  private static final String TAG = "Reservation";

  @Expose
  @SerializedName("updated_at_utc")
  private FullDate updatedAtUtc;

  @Expose
  @SerializedName("venue_id")
  private String venueId;

  @Expose
  @SerializedName("scheduled_time_utc")
  private FullDate scheduledTimeUtc;

  @Expose
  @SerializedName("status")
  private String status;

  /**
   * The key mixes camel case with the _utc suffix and must match the response exactly.
   */
  @Expose
  @SerializedName("addedToWaitlist_utc")
  private FullDate addedToWaitlistUtc;

  @Expose
  @SerializedName("arrived_time_utc")
  private FullDate arrivedTimeUtc;

  @Expose
  @SerializedName("created_date_utc")
  private FullDate createdDateUtc;

  @Expose
  @SerializedName("confirmation_id")
  private String confirmationId;

  @Expose
  @SerializedName("guest_id")
  private String guestId;

  /**
   * A primitive int, so a missing key leaves 0 rather than null.
   */
  @Expose
  @SerializedName("party_size")
  private int partySize;

  @Expose
  @SerializedName("manage_url")
  private String manageUrl;

  @Expose
  @SerializedName("partner")
  private String partner;

  @Expose
  @SerializedName("seated_time_utc")
  private FullDate seatedTimeUtc;

  @Expose
  @SerializedName("done_time_utc")
  private FullDate doneTimeUtc;

  public String getPartner() {
    return partner;
  }

  public String getVenueId() {
    return venueId;
  }

  public String getGuestId() {
    return guestId;
  }

  public String getConfirmationId() {
    return confirmationId;
  }

  /**
   * Raw status string; no parsing or validation happens here.
   */
  public String getStatus() {
    return status;
  }

  public int getPartySize() {
    return partySize;
  }

  public Date getCreatedDateUtc() {
    return createdDateUtc;
  }

  public Date getUpdatedAtUtc() {
    return updatedAtUtc;
  }

  public Date getScheduledTimeUtc() {
    return scheduledTimeUtc;
  }

  public Date getAddedToWaitlistUtc() {
    return addedToWaitlistUtc;
  }

  public Date getArrivedTimeUtc() {
    return arrivedTimeUtc;
  }

  public Date getSeatedTimeUtc() {
    return seatedTimeUtc;
  }

  public Date getDoneTimeUtc() {
    return doneTimeUtc;
  }

  public String getManageUrl() {
    return manageUrl;
  }
}
