package com.pribevel.sdk.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public class DateUtils {

    /**
     * True when both dates fall on the same calendar day. A null date matches nothing.
     */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.ERA) == b.get(Calendar.ERA)
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isTomorrow(Date date) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(date, tomorrow.getTime());
    }

}
