// Stand-in for com.google.android.gms.location.GeofencingEvent (geofencing runs in the Play
// services app, not here): reads the transition GeofencingClient put in the intent it sent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.extra.TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.extra.REQUEST_IDS";
    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.extra.ERROR_CODE";

    private final int errorCode;
    private final int transition;
    /**
     * Unlike the library's event, this one has no triggering location.
     */
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggeringGeofences.add(Geofence.Builder.delivered(id, transition));
            }
        }
    }

    /** Null for an intent that carries no geofencing data. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
