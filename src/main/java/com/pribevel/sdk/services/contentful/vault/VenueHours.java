/*
 * Model for a venueHours entry holding a title and two hours strings per weekday, filled by its
 * model helper. getHours groups the strings into a map keyed by Calendar day constants, while the
 * other getters return fields as stored.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;

import com.contentful.vault.ContentType;
import com.contentful.vault.Field;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@ContentType("venueHours")
public class VenueHours extends BaseObject {
    private static final String TAG = "Hours";

    protected @Field String title;

    protected @Field String hoursMonday;
    protected @Field String hoursMonday2;

    protected @Field String hoursTuesday;
    protected @Field String hoursTuesday2;

    protected @Field String hoursWednesday;
    protected @Field String hoursWednesday2;

    protected @Field String hoursThursday;
    protected @Field String hoursThursday2;

    protected @Field String hoursFriday;
    protected @Field String hoursFriday2;

    protected @Field String hoursSaturday;
    protected @Field String hoursSaturday2;

    protected @Field String hoursSunday;
    protected @Field String hoursSunday2;

    public String getTitle() {
        return title;
    }

    public String getHoursMonday() {
        return hoursMonday;
    }
    public String getHoursMonday2() {
        return hoursMonday2;
    }

    public String getHoursTuesday() {
        return hoursTuesday;
    }
    public String getHoursTuesday2() {
        return hoursTuesday2;
    }

    public String getHoursWednesday() {
        return hoursWednesday;
    }
    public String getHoursWednesday2() {
        return hoursWednesday2;
    }

    public String getHoursThursday() {
        return hoursThursday;
    }
    public String getHoursThursday2() {
        return hoursThursday2;
    }

    public String getHoursFriday() {
        return hoursFriday;
    }
    public String getHoursFriday2() {
        return hoursFriday2;
    }

    public String getHoursSaturday() {
        return hoursSaturday;
    }
    public String getHoursSaturday2() {
        return hoursSaturday2;
    }

    public String getHoursSunday() {
        return hoursSunday;
    }
    public String getHoursSunday2() {
        return hoursSunday2;
    }


    /**
     * Builds a new map on each call from the current fields. A day is present only when its first
     * slot is non-empty, and its second slot is passed as is, possibly null. Example: if
     * hoursMonday is set, hoursMonday2 is null and every other first slot is empty, the result
     * holds one entry, Calendar.MONDAY (2) mapped to DayHours(hoursMonday, null).
     */
    public Map<Integer, Venue.DayHours> getHours() {
        // A HashMap, so iteration order is not day order; callers should look days up by key.
        Map<Integer, Venue.DayHours> hours = new HashMap<>();

        // TextUtils.isEmpty treats both null and "" as empty, so a day that has only its second
        // slot set is left out.
        if(!TextUtils.isEmpty(hoursSunday))
            hours.put(Calendar.SUNDAY, new Venue.DayHours(hoursSunday, hoursSunday2));
        if(!TextUtils.isEmpty(hoursMonday))
            hours.put(Calendar.MONDAY, new Venue.DayHours(hoursMonday, hoursMonday2));
        if(!TextUtils.isEmpty(hoursTuesday))
            hours.put(Calendar.TUESDAY, new Venue.DayHours(hoursTuesday, hoursTuesday2));
        if(!TextUtils.isEmpty(hoursWednesday))
            hours.put(Calendar.WEDNESDAY, new Venue.DayHours(hoursWednesday, hoursWednesday2));
        if(!TextUtils.isEmpty(hoursThursday))
            hours.put(Calendar.THURSDAY, new Venue.DayHours(hoursThursday, hoursThursday2));
        if(!TextUtils.isEmpty(hoursFriday))
            hours.put(Calendar.FRIDAY, new Venue.DayHours(hoursFriday, hoursFriday2));
        if(!TextUtils.isEmpty(hoursSaturday))
            hours.put(Calendar.SATURDAY, new Venue.DayHours(hoursSaturday, hoursSaturday2));

        return hours;
    }

    @Override
    public String toString() {
        // A null title prints as "hours: null".
        return "hours: " + getTitle();
    }
}
