/*
 * Turns Date values into display strings for events, news, reservations, transactions and
 * receipts, each method building a fresh SimpleDateFormat in the device's default locale. No
 * method throws. A null date yields an empty string, and every method except
 * formatCompCardExpiryDate also logs a warning for it. Any formatting exception is logged and also
 * yields an empty string. Most results then have their periods stripped, because some locales
 * write abbreviated day, month or AM/PM names with dots.
 */
package com.pribevel.ui.util;

import android.util.Log;

import com.pribevel.sdk.common.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatHelper {
    private static final String TAG = "FormatHelper";

    public static String formatDateOfWeek(Date date) {
        String value = "";

        try {
            if (date != null)
                value = new SimpleDateFormat("EEEE").format(date);
            else
                Log.w(TAG, "no date provided");

        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatEventDate(Date date, boolean showYear) {
        String value = "";

        try {
            if (date != null) {
                // Uses full weekday and month names with the day number. Dots are stripped before
                // the suffix is appended, so the suffix text itself is never altered.
                value = new SimpleDateFormat("EEEE, MMMM d")
                        .format(date)
                        .replaceAll("\\.", "");

                // The day of month is formatted again with pattern d and parsed back to an int
                // from 1 to 31 for Util.getDayOfMonthSuffix. Its result is appended with no space,
                // so day 5 becomes "5" followed directly by whatever that method returns.
                value += Util.getDayOfMonthSuffix(Integer.parseInt(new SimpleDateFormat("d").format(date)));

                // Here the year is optional, unlike in formatNewsDate, which always appends it.
                if (showYear)
                    value += ", " + new SimpleDateFormat("yyyy").format(date);

            } else Log.w(TAG, "no date provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatNewsDate(Date date) {
        String value = "";

        try {
            if (date != null) {
                // Builds the abbreviated month, day, suffix and year the same way as
                // formatEventDate, but without the weekday.
                value = new SimpleDateFormat("MMM d")
                        .format(date)
                        .replaceAll("\\.", "");

                value += Util.getDayOfMonthSuffix(Integer.parseInt(new SimpleDateFormat("d").format(date)));

                value += ", " + new SimpleDateFormat("yyyy").format(date);

            } else Log.w(TAG, "no date provided");
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatCompCardExpiryDate(Date date) {
        String value = "";

        // The null check sits outside the try, so a null date returns an empty string silently,
        // with no warning logged.
        if (date != null) {
            try {
                value = new SimpleDateFormat("MM/dd/yyyy").format(date);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }

        return value;
    }

    public static String formatEventTime(Date date) {
        String value = "";

        try {
            if (date != null) {
                // In a locale that writes the marker as "p. m.", "9:05 p. m." loses its dots to
                // become "9:05 p m", loses its spaces to become "9:05pm", and is upper-cased to
                // "9:05PM". In US English, "9:05 PM" becomes "9:05PM".
                value = new SimpleDateFormat("h:mm a")
                        .format(date)
                        .replaceAll("\\.", "")
                        .replaceAll(" ", "")
                        .toUpperCase();

            } else Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatReservationDate(Date date) {
        String value = "";

        try {
            if (date != null)
                value = new SimpleDateFormat("EEE, MMM d")
                        .format(date)
                        .replaceAll("\\.", "");
            else
                Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatReservationDateLong(Date date) {
        String value = "";

        try {
            if (date != null)
                value = new SimpleDateFormat("EEE, MMMM d")
                        .format(date)
                        .replaceAll("\\.", "");
            else
                Log.w(TAG, "no time provided");

        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatReservationTime(Date date) {
        String value = "";

        try {
            // Pattern h:mma already has no space before the marker, but the space removal still
            // clears spaces that some locales put inside it. Lower-casing then gives "9:05pm"
            // rather than formatEventTime's "9:05PM".
            if (date != null)
                value = new SimpleDateFormat("h:mma")
                        .format(date)
                        .replaceAll("\\.", "")
                        .replaceAll(" ", "")
                        .toLowerCase();
            else
                Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatExpiryDate(Date date) {
        String value = "";

        try {
            if (date != null) {
                value = new SimpleDateFormat("MMM d, yyyy")
                        .format(date);

            } else Log.w(TAG, "no date provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatTransactionTime(Date date) {
        String value = "";

        try {
            if (date != null) {
                // Uses the same h:mma pattern as formatReservationTime, but spaces and letter case
                // are left as the locale produces them.
                value = new SimpleDateFormat("h:mma")
                        .format(date)
                        .replaceAll("\\.", "");

            } else Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatTransactionDatetime(Date date) {
        String value = "";

        try {
            if (date != null) {
                value = new SimpleDateFormat("EEE, MMM d, yyyy h:mma")
                        .format(date)
                        .replaceAll("\\.", "");

            } else Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatReceiptDatetime(Date date) {
        String value = "";

        try {
            if (date != null) {
                value = new SimpleDateFormat("MMMM d, yyyy h:mma")
                        .format(date)
                        .replaceAll("\\.", "");

            } else Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    public static String formatDatetime(Date date) {
        String value = "";

        try {
            if (date != null) {
                // Writes the date in year-month-day order, followed by a 12-hour clock with the
                // AM/PM marker joined to the minutes, such as "9:05PM".
                value = new SimpleDateFormat("yyyy-MM-dd h:mma")
                        .format(date)
                        .replaceAll("\\.", "");

            } else Log.w(TAG, "no time provided");
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }
}
