/*
 * Maps one venue's availability answer: its id (JSON key rid), the party size, plain time strings,
 * structured slots under times_available, and any reasons given when nothing is free. Each
 * Availability slot keeps its time as text and parses it on demand through the inquiry class's
 * shared parser.
 */
package com.pribevel.sdk.services.reservations.opentable.responses;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationAvailabilityInquiry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RestaurantAvailability extends Response {
    private static final String TAG = "RestaurantAvailability";

    @Expose
    @SerializedName("party_size")
    private int partySize;

    @Expose
    @SerializedName("rid")
    private int venueId;

    /**
     * Raw time strings, kept apart from times_available; no code here parses them.
     */
    @Expose
    @SerializedName("times")
    private List<String> times;

    /**
     * Structured slots, each with a time, booking URL, card flag and attribute. isEmpty and the
     * count shown by toString look only at this list, not at times.
     */
    @Expose
    @SerializedName("times_available")
    private List<Availability> availabilities;

    @Expose
    @SerializedName("no_availability_reasons")
    private List<String> noAvailabilityReasons;

    public int getVenueId() {
        return venueId;
    }

    public int getPartySize() {
        return partySize;
    }

    public List<String> getTimes() {
        return times;
    }

    private Date parse(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(value);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    public List<Availability> getAvailabilities() {
        return availabilities;
    }

    public List<String> getNoAvailabilityReasons() {
        return noAvailabilityReasons;
    }

    public boolean isEmpty() {
        return Util.isEmpty(availabilities);
    }

    @Override
    public String toString() {
        // Prints the slot count rather than the slots themselves, under the label
        // AvailabilityOptions. It prints 0 when Util.isEmpty reports the list as empty.
        return "AvailabilityOptions{" +
                "venueId='" + venueId + '\'' +
                ", partySize=" + partySize +
                ", availabilities=" + (Util.isEmpty(availabilities)?0:availabilities.size()) +
                ", noAvailabilityReasons=" + noAvailabilityReasons +
                '}';
    }

    public static class Availability {
        /**
         * The public constructor lets callers build slots directly; Gson sets the same fields when
         * it reads JSON.
         */
        public Availability(String time, String bookingUrl, boolean creditCardRequired, String attribute) {
            this.time = time;
            this.bookingUrl = bookingUrl;
            this.creditCardRequired = creditCardRequired;
            this.attribute = attribute;
        }

        @Expose
        @SerializedName("time")
        private String time;

        @Expose
        @SerializedName("booking_url")
        private String bookingUrl;

        @Expose
        @SerializedName("credit_card_required")
        private boolean creditCardRequired;

        @Expose
        @SerializedName("attribute")
        private String attribute;

        /**
         * Parses on each call with yyyy-MM-dd'T'HH:mm in the default locale and time zone. A null
         * or empty string gives null. An unparseable string also gives null and is logged.
         */
        public Date getTime() {
            return RestaurantReservationAvailabilityInquiry.parseDateTime(time);
        }

        public String getTimeString() {
            return time;
        }

        public String getBookingUrl() {
            return bookingUrl;
        }

        public boolean isCreditCardRequired() {
            return creditCardRequired;
        }

        public String getAttribute() {
            return attribute;
        }
    }

}
