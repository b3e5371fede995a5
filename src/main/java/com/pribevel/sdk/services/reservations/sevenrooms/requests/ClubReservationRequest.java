/*
 * Carries one club reservation as fixed values from construction. The date and time strings that
 * SevenRooms expects are derived from the single dateTime whenever they are read.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.requests;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A club reservation request as SevenRooms takes it: the venue, the date ("yyyy-MM-dd") and time
 * ("HH:mm") in the device's time zone, the party size, the guest's contact and the notes.
 */
public class ClubReservationRequest {
    /**
     * Both patterns format in the device's default time zone, because no zone is set on the
     * formatters.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 24-hour clock, so 9:05 pm becomes "21:05", not "9:05".
     */
    private static final String TIME_FORMAT = "HH:mm";

    private final String venueId;
    private final Date dateTime;
    private final int partySize;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;
    private final String notes;

    /**
     * The Date is kept by reference, so getDateString and getTimeString reflect its value at the
     * time they are called, not at construction.
     */
    public ClubReservationRequest(String venueId, Date dateTime, int partySize, String firstName, String lastName, String email, String phone, String notes) {
        this.venueId = venueId;
        this.dateTime = dateTime;
        this.partySize = partySize;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.notes = notes;
    }

    public String getVenueId() {
        return venueId;
    }

    public String getDateString() {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe.
        // Locale.US keeps ASCII digits whatever the device's locale is.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(dateTime);
    }

    public String getTimeString() {
        // Like getDateString, but only the hour and minute; seconds are dropped.
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(dateTime);
    }

    public int getPartySize() {
        return partySize;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public String toString() {
        // Prints the Date through its own toString and leaves out the guest's name and contact
        // details.
        return "ClubReservationRequest{venueId=" + venueId + ", dateTime=" + dateTime + ", partySize=" + partySize + "}";
    }
}
