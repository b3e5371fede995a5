/*
 * Holds the normalised parameters of an availability query for either a venue or a venue group.
 * The constructor snaps the start time down to a 15-minute boundary and clamps the forward and
 * backward search windows. The windows are limited to 0 to 180 minutes in 15-minute steps. It also
 * offers static helpers to format and parse the date strings used around the query.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.requests;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class VenueOrVenueGroupReservationAvailabilityInquiry {
    private static final String TAG = "ReservationAvailInq";

    private String venueOrVenueGroupId;

    private Date datetime;

    private int partySize;

    private int forwardMinutes;

    private int backwardMinutes;

    public VenueOrVenueGroupReservationAvailabilityInquiry(String venueOrVenueGroupId, Date datetime, int partySize,
        int forwardMinutes, int backwardMinutes) {

        this.venueOrVenueGroupId = venueOrVenueGroupId;

        // A null datetime means "now".
        this.datetime = datetime != null ? datetime : new Date();

        // Round the time down to the nearest interval
        long datetimeMillis = MILLISECONDS_IN_MINUTE * DATETIME_INTERVAL_IN_MINUTES;
        // Integer division floors the epoch millis to a multiple of 900000 (15 minutes), e.g.
        // 10:07:30 becomes 10:00:00.
        long offset = this.datetime.getTime() / datetimeMillis * datetimeMillis;
        Date original = this.datetime;
        this.datetime = new Date(offset);

        // formatDate prints only yyyy-MM-dd, so this log line shows the dates alone.
        Log.d(TAG, String.format("time: %s -> %s", formatDate(original), formatDate(this.datetime)));

        this.partySize = partySize;

        // Clamps to 180 and then floors to a multiple of 15, e.g. 200 -> 180, 50 -> 45, 14 -> 0;
        // any negative value becomes 0.
        this.forwardMinutes = forwardMinutes >= 0
                ? Math.min(forwardMinutes, DATETIME_RANGE_IN_MINUTES) / DATETIME_INTERVAL_IN_MINUTES *
                        DATETIME_INTERVAL_IN_MINUTES
                : 0;

        Log.d(TAG, String.format("forward minutes: %s -> %s", forwardMinutes, this.forwardMinutes));

        this.backwardMinutes = backwardMinutes >= 0
                ? Math.min(backwardMinutes, DATETIME_RANGE_IN_MINUTES) / DATETIME_INTERVAL_IN_MINUTES *
                        DATETIME_INTERVAL_IN_MINUTES
                : 0;

        Log.d(TAG, String.format("backward minutes: %s -> %s", backwardMinutes, this.backwardMinutes));
    }

    /**
     * A null date yields an empty string.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Expects minute precision such as 2000-01-01T18:30 in the default time zone; empty input and
     * unparseable text both return null, and the latter is also logged.
     */
    public static Date parseDateTime(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(datetime);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Step and maximum width, in minutes, for the start-time rounding and the search windows.
     */
    private static final int DATETIME_INTERVAL_IN_MINUTES = 15;
    private static final int DATETIME_RANGE_IN_MINUTES = 180;

    private static final int MILLISECONDS_IN_MINUTE = 60000;
}
