/*
 * Maps a stored reservation read from JSON: venue, confirmation number, party size, status, card
 * digits and manage link, with the time kept as text. getDateTime turns that text into a Date, and
 * isPending reads the status string.
 */
package com.pribevel.sdk.services.reservations.opentable.responses;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A restaurant reservation
 *
 */
public class RestaurantReservation extends Response {
    private static final String TAG = "RestaurantReservation";

    @Expose
    @SerializedName("restaurant_id")
    private int venueId;

    @Expose
    @SerializedName("confirmation_number")
    private int confirmationNumber;

    /**
     * Kept as raw text. getRawDateTime returns it unchanged and getDateTime parses it.
     */
    @Expose
    @SerializedName("date_time")
    private String datetime;

    @Expose
    @SerializedName("party_size")
    private int partySize;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("manage_reservation_url")
    private String manageReservationUrl;

    @Expose
    @SerializedName("reservation_attribute")
    private String reservationAttribute;

    @Expose
    @SerializedName("credit_card_last_four")
    private String creditCardLastFour;

    public int getVenueId() {
        return venueId;
    }

    public int getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getRawDateTime() {
        return datetime;
    }

    public Date getDateTime() {
        // Returns the epoch-zero Date instead of null, both when the time is missing and when
        // parsing fails, so a null check never catches a bad time. Only the failure case logs the
        // raw text.
        Date null_time = new Date(0l);
        if (datetime == null) return null_time;
        try {
            // Parsed in the default locale and time zone. The pattern reads only up to minutes, so
            // text such as T18:30 after the date yields that minute with zero seconds.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(datetime);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage()+" for "+datetime, e);
        }
        return null_time;
    }

    public int getPartySize() {
        return partySize;
    }

    public String getStatus() {
        return status;
    }

    public String getManageReservationUrl() {
        return manageReservationUrl;
    }

    public String getReservationAttribute() {
        return reservationAttribute;
    }

    public String getCreditCardLastFour() {
        return creditCardLastFour;
    }

    /**
     * This is an exact, case-sensitive match, so pending in lower case or a null status gives
     * false.
     */
    public boolean isPending() {
        return "Pending".equals(getStatus());
    }

    @Override
    public String toString() {
        return "RestaurantReservation{" +
                "venueId=" + venueId +
                ", confirmationNumber=" + confirmationNumber +
                ", datetime='" + datetime + '\'' +
                ", partySize=" + partySize +
                ", status='" + status + '\'' +
                ", manageReservationUrl='" + manageReservationUrl + '\'' +
                ", reservationAttribute='" + reservationAttribute + '\'' +
                ", creditCardLastFour='" + creditCardLastFour + '\'' +
                '}';
    }
}
