/*
 * Base type for ticketing push notifications built from a flat string map. parse reads the "type"
 * key through extractType, maps it to a Type constant and constructs the matching subclass, which
 * reads its own keys from the copied payload. The base class itself reads the shared "ts" and
 * "sound" keys. A missing or unknown type makes parse log a warning and return null.
 */
package com.pribevel.sdk.services.notifications.ticketing.model;

import android.util.Log;

import com.pribevel.sdk.common.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Notification {

    private static final String TAG = "Notification";

    private static final String TYPE = "type";
    private static final String TIMESTAMP = "ts";
    private static final String SOUND = "sound";

    private Type type;
    private Map<String, String> payload = new HashMap<>();


    /**
     * Copies the entries into its own map, so later changes to the caller's map do not show here;
     * a null map makes putAll throw.
     */
    public Notification(Type type, Map<String, String> payload) {
        this.type = type;
        this.payload.putAll(payload);
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns the internal map itself, so writes by a caller change what every getter reads.
     */
    public Map<String, String> getPayload() {
        return payload;
    }

    /**
     * Parses "ts" as local date and time in the device's default time zone with a new formatter on
     * each call. Text after the seconds, such as fractions, is left unread, while a malformed
     * value logs a warning and gives null.
     */
    public Date getTimestamp() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        if (!getPayload().containsKey(TIMESTAMP)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(getPayload().get(TIMESTAMP));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    public String getSound() {
        if (Util.isEmpty(getPayload())) {
            return null;
        }
        if (!getPayload().containsKey(SOUND)) {
            return null;
        }
        return getPayload().get(SOUND);
    }


    @Override
    public String toString() {
        return getType() + ": " + getPayload();
    }

    public enum Type {
        TICKET_IMPORTED,
        TICKET_REDEEMED,
        GIFT_CARD_ADD_ATTEMPT_FAILURE,
        TICKET_TRANSFERRED,
        RESERVATION_TIME_UNAVAILABLE,
        TICKET_RECEIVED,
        BAR_CARD_ACTIVATED,
        BAR_CARDS_STOCK_LOW
    }

    /**
     * Matches the "type" value to a constant by exact, case-sensitive name, e.g. "TICKET_IMPORTED"
     * works but "ticket_imported" makes valueOf throw and returns null.
     */
    public static Type extractType(Map<String, String> payload) {
        if (Util.isEmpty(payload)) {
            return null;
        }
        if (!payload.containsKey(TYPE)) {
            return null;
        }
        try {
            return Type.valueOf(payload.get(TYPE));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static Notification parse(Map<String, String> payload) {
        Type type = extractType(payload);
        if (type == null) {
            Log.w(TAG, String.format("unknown notification type %s", payload));
            return null;
        }
        Log.d(TAG, String.format("parsed notification %s", type));
        // Each Type constant has a case here; a new constant without one reaches the final null.
        switch (type) {
            case TICKET_IMPORTED:
                return new TicketImported((payload));
            case TICKET_REDEEMED:
                return new TicketRedeemed((payload));
            case GIFT_CARD_ADD_ATTEMPT_FAILURE:
                return new GiftCardAddAttemptFailure(payload);
            case TICKET_TRANSFERRED:
                return new TicketTransferred((payload));
            case RESERVATION_TIME_UNAVAILABLE:
                return new ReservationTimeUnavailable((payload));
            case TICKET_RECEIVED:
                return new TicketReceived((payload));
            case BAR_CARD_ACTIVATED:
                return new BarCardActivated(payload);
            case BAR_CARDS_STOCK_LOW:
                return new BarCardsStockLow(payload);
        }
        return null;
    }

}
