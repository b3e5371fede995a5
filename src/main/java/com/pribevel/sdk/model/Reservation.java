/*
 * Carries one booking as a BaseItem with an id, and has no setters. The partner is stored as its
 * raw string and becomes a Venue.ReservationPartner only when asked for. getUnique joins partner,
 * venue and confirmation into one key, and that key is also the text form of the object.
 */
package com.pribevel.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.Date;

public class Reservation extends BaseItem {
    private static final String TAG = "Reservation";

    @Expose
    @SerializedName(value = "partner")
    private String partner;

    @Expose
    @SerializedName(value = "venue_id")
    private String venueId;

    @Expose
    @SerializedName(value = "guest_id")
    private String guestId;

    @Expose
    @SerializedName(value = "confirmation_id")
    private String confirmationId;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "party_size")
    private int partySize;

    @Expose
    @SerializedName(value = "scheduled_time_utc")
    private Date scheduledTimeUtc;
    
    @Expose
    @SerializedName(value = "venue_name")
    private String venueName;

    @Expose
    @SerializedName(value = "venue_image_url")
    private String venueImageUrl;

    @Expose
    @SerializedName(value = "timezone")
    private String timezone;

    @Expose
    @SerializedName(value = "manage_url")
    private String manageUrl;

    public Reservation(String id, String partner, String venueId, String guestId, String confirmationId, String status, int partySize, Date scheduledTimeUtc, String venueName, String venueImageUrl, String timezone, String manageUrl) {
        super(id);
        this.partner = partner;
        this.venueId = venueId;
        this.guestId = guestId;
        this.confirmationId = confirmationId;
        this.status = status;
        this.partySize = partySize;
        this.scheduledTimeUtc = scheduledTimeUtc;
        this.venueName = venueName;
        this.venueImageUrl = venueImageUrl;
        this.timezone = timezone;
        this.manageUrl = manageUrl;
    }

    /**
     * Parses the stored string anew on each call, so what a null or unknown value yields is
     * decided entirely by Venue.ReservationPartner.parse.
     */
    public Venue.ReservationPartner getPartner() {
        return Venue.ReservationPartner.parse(partner);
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

    public String getStatus() {
        return status;
    }

    public int getPartySize() {
        return partySize;
    }

    public Date getScheduledTimeUtc() {
        return scheduledTimeUtc;
    }
    
    public String getVenueName() {
        return venueName;
    }

    public String getVenueImageUrl() {
        return venueImageUrl;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Joins the raw partner, venue id and confirmation id with dashes: partner "p", venue "42" and
     * confirmation "A7" give "p-42-A7". String.format writes a null part as "null", and two
     * reservations with the same three values share a key.
     */
    public String getUnique() {
        return String.format("%s-%s-%s", partner, venueId, confirmationId);
    }

    public String getManageUrl() {
        return manageUrl;
    }

    /**
     * Returns the getUnique key, so printing a reservation shows that triple rather than every
     * field.
     */
    @Override
    public String toString() {
        return getUnique();
    }
}
