/*
 * Typed view of a TICKET_REDEEMED payload: title, body and actionUri are read as text from the
 * base class's copied map, and actionExternal is turned into a Boolean. Getters give null when the
 * map is empty or their key is absent.
 */
package com.pribevel.sdk.services.notifications.ticketing.model;

import android.util.Log;

import com.pribevel.sdk.common.Util;

import java.util.Map;

public class TicketRedeemed extends Notification {

    private static final String TAG = "TicketRedeemed";

    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String ACTION_URI = "actionUri";
    private static final String ACTION_EXTERNAL = "actionExternal";


    public TicketRedeemed(Map<String, String> payload) {
        super(Type.TICKET_REDEEMED, payload);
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
     * The containsKey check keeps an absent key as null instead of false; a present "TRUE" gives
     * true and "no" gives false.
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

}
