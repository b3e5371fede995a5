/*
 * Describes a table search as a party size, a requested time and a credit-card flag. It also keeps
 * one preferred filter for the whole process, which starts as getDefault(null) computed when the
 * class loads and changes only through setPreferred.
 */
package com.pribevel.sdk.model;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReservationFilter {

    public static final int INTERVAL_MINUTES = 15;

    private final int partySize;
    private final Date datetime;
    private final boolean isCreditCardRequired;

    /**
     * Computed once at class load with the default zone and clock of that moment, so it keeps that
     * time until setPreferred replaces it.
     */
    private static ReservationFilter preferred;

    static {
        preferred = getDefault(null);
    }

    public ReservationFilter(int partySize, Date datetime, boolean isCreditCardRequired) {
        this.partySize = partySize;
        this.datetime = datetime;
        this.isCreditCardRequired = isCreditCardRequired;
    }

    public int getPartySize() {
        return partySize;
    }

    public Date getDateTime() {
        return datetime;
    }

    public boolean isCreditCardRequired() {
        return isCreditCardRequired;
    }

    @Override
    public String toString() {
        return getPartySize() + " - " + getDateTime();
    }

    public static ReservationFilter getDefault(TimeZone timeZone) {
        if (timeZone == null) timeZone = TimeZone.getDefault();

        // default is 2 people at 7PM today (rounded to 15 minute interval)
        Calendar now = Calendar.getInstance();
        now.setTimeZone(timeZone);
        // Before 19:00 the time becomes 19:00 today. From 19:00 on it moves 15 minutes ahead and
        // floors to a quarter hour: 19:00 gives 19:15, 19:07 gives 19:22 then 19:15, and 23:50
        // rolls to 00:05 the next day then 00:00.
        if (now.get(Calendar.HOUR_OF_DAY) < 19) {
            now.set(Calendar.HOUR_OF_DAY, 19);
            now.set(Calendar.MINUTE, 0);
        } else {
            now.add(Calendar.MINUTE, INTERVAL_MINUTES);
            now.set(Calendar.MINUTE, (now.get(Calendar.MINUTE) / INTERVAL_MINUTES) * INTERVAL_MINUTES);
        }
        // Seconds and milliseconds are cleared so the result lands exactly on the minute.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        return new ReservationFilter(2, now.getTime(), false);
    }

    public static ReservationFilter getPreferred() {
        return preferred;
    }

    public static void setPreferred(ReservationFilter preferred) {
        ReservationFilter.preferred = preferred;
    }
}
