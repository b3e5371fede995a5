/*
 * Base class for Vault entries that adds date parsing and formatting in the device's default time
 * zone. Parse failures and empty input are logged with the entry's toString and yield null.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;
import android.util.Log;

import com.contentful.vault.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BaseObject extends Resource {
    private static final String TAG = "BaseObject";

    /**
     * Reads minute-precision timestamps in the yyyy-MM-dd'T'HH:mm pattern. DateFormat.parse reads
     * from the start of the string, so trailing seconds or a zone suffix are ignored.
     */
    public Date parseTime(String timeString) {
        try {
            if (!TextUtils.isEmpty(timeString)) {
                // A new formatter per call avoids sharing SimpleDateFormat, which is not
                // thread-safe, across callers.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                return simpleDateFormat.parse(timeString);
            } else {
                Log.w(TAG, "no time provided for " + this);
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage() + " for " + this);
            return null;
        }
    }

    /**
     * Same rules as parseTime but for a date alone; null or empty input returns null without
     * throwing.
     */
    public Date parseDate(String timeString) {
        try {
            if (!TextUtils.isEmpty(timeString)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                return simpleDateFormat.parse(timeString);
            } else {
                Log.w(TAG, "no date provided for " + this);
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage() + " for " + this);
            return null;
        }
    }

    /**
     * Uses the same pattern as parseTime in reverse; a null date gives an empty string, not null.
     */
    public static String formatTime(Date date) {
        if (date == null) return "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage() + " for " + date, e);
            return null;
        }
    }

    /**
     * Returns the image url unchanged; no quality option is applied.
     *
     * @param  url  image url
     * @param  quality quality of the image in %
     */
    protected String setImageQuality(String url, int quality) {
        return url;
    }
}
