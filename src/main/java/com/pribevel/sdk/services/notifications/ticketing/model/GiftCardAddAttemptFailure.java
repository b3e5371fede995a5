/*
 * Typed view of a GIFT_CARD_ADD_ATTEMPT_FAILURE payload: each getter reads one key from the base
 * class's copied map. The text getters return null when the map is empty or the key is absent,
 * while getCount and getActionExternal convert their values.
 */
package com.pribevel.sdk.services.notifications.ticketing.model;

import android.util.Log;

import com.pribevel.sdk.common.Util;

import java.util.Map;

public class GiftCardAddAttemptFailure extends Notification {

    private static final String TAG = "GiftCardAddAttemptFailure";

    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String COUNT = "count";
    private static final String ACTION_URI = "actionUri";
    private static final String ACTION_EXTERNAL = "actionExternal";

    public GiftCardAddAttemptFailure(Map<String, String> payload) {
        super(Type.GIFT_CARD_ADD_ATTEMPT_FAILURE, payload);
    }

    public String getTitle() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        return getPayload().get(TITLE);
    }

    public String getBody() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        return getPayload().get(BODY);
    }

    /**
     * Null when the key is absent; any present value other than "true" in any letter case gives
     * false, e.g. "yes" gives false.
     */
    public Boolean getActionExternal() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        if (!getPayload().containsKey(ACTION_EXTERNAL)) {
            return null;
        }
        try {
            return Boolean.parseBoolean(getPayload().get(ACTION_EXTERNAL));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    public String getActionUri() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        return getPayload().get(ACTION_URI);
    }

    /**
     * Skips the empty check: a missing, blank or non-numeric count makes parseInt throw, so "3"
     * gives 3 while "three" or no count gives -1.
     */
    public int getCount() {
        try {
            return Integer.parseInt(getPayload().get(COUNT));
        } catch (Exception e) {
            return -1;
        }
    }

}
