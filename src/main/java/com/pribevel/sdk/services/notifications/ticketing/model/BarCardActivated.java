/*
 * Typed view of a BAR_CARD_ACTIVATED payload: each getter reads one key (title, body or actionUri)
 * from the map the base class copied. Each returns null when Util.isEmpty reports the map empty or
 * the key is missing.
 */
package com.pribevel.sdk.services.notifications.ticketing.model;

import com.pribevel.sdk.common.Util;

import java.util.Map;

public class BarCardActivated extends Notification {

    private static final String TAG = "BarCardActivated";

    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String ACTION_URI = "actionUri";

    public BarCardActivated(Map<String, String> payload) {
        super(Type.BAR_CARD_ACTIVATED, payload);
    }

    public String getTitle() {
        // The empty check only guards the map as a whole; a non-empty map without "title" still
        // yields null from get.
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

    public String getActionUri() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        return getPayload().get(ACTION_URI);
    }

}
