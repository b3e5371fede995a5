/*
 * Holds one time window during which a linked rewards flow applies. The start and end strings are
 * parsed lazily into cached Date objects by the overridden parseTime, which logs and returns null
 * instead of throwing. getFlow and toString reach through the linked RewardsFlow.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardsFlowScheduleEntry extends BaseObject {
    private static final String TAG = RewardsFlowScheduleEntry.class.getSimpleName();

    protected String startTime;
    protected String endTime;
    protected RewardsFlow flow;

    protected Date startTimeObj;
    protected Date endTimeObj;

    /**
     * Caches a successful parse; a null result is not kept, so later calls parse again. getEndTime
     * follows the same pattern.
     */
    public Date getStartTime() {
        if (null != startTimeObj) {
            return startTimeObj;
        }
        startTimeObj = parseTime(startTime);
        return startTimeObj;
    }

    public Date getEndTime() {
        if (null != endTimeObj) {
            return endTimeObj;
        }
        endTimeObj = parseTime(endTime);
        return endTimeObj;
    }

    /**
     * Reads the linked flow directly, so it expects setField to have assigned "flow" first.
     */
    public Venue.RewardsFlow getFlow() {
        return flow.getFlow();
    }

    @Override
    public String toString() {
        return getFlow() + ": " + getStartTime() + "-" + getEndTime();
    }

    // Logs the flow rather than this entry, since toString() parses the times again.
    @Override
    public Date parseTime(String timeStr) {
        try {
            // A null or empty string logs a warning and returns null before any parsing happens.
            if (TextUtils.isEmpty(timeStr)) {
                Log.w(TAG, "no time provided for " + flow);
                return null;
            }
            // Expects a date, a 'T', hours and minutes, then an ISO zone such as Z or +02. A new
            // formatter is made on each call, and any exception from parse ends in the catch
            // below, which returns null.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmX");
            return df.parse(timeStr);
        }catch (Exception ex) {
            Log.w(TAG, ex.getMessage() + " for " + flow);
            return null;
        }
    }


}
