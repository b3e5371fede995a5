package com.pribevel.sdk.services.location;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.EventManager;
import com.pribevel.sdk.events.LocationEnteredEvent;
import com.pribevel.sdk.events.LocationExitedEvent;

/**
 * Turns geofence intents into LocationEnteredEvent or LocationExitedEvent posts on the SDK event
 * manager.
 */
public class GeofenceTransitionsIntentService extends IntentService {
    /**
     * Transitions are reported through the {@link EventManager} as events.
     */
    private EventManager eventManager;

    private static final String TAG = "GeofenceService";

    /**
     * Calls the super <code>IntentService(String)</code> constructor with a name for the worker thread.
     */
    public GeofenceTransitionsIntentService() {
        super(TAG);

        // Looked up once, when the service instance is created.
        eventManager = TAO.getInstance().getEventManager();
    }

    /**
     * The IntentService calls this method from the default worker thread.
     * @param intent the intent for which geofencing events have been triggered
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Intents that carry no geofencing data are logged and dropped.
        if (geofencingEvent == null) {
            Log.w(TAG, String.format("failed to create event from intent %s", intent));
            return;
        }

        // Error events are logged with their code and post nothing.
        if (geofencingEvent.hasError()) {
            Log.e(TAG, String.format("geofencing error: %d", geofencingEvent.getErrorCode()));
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        Log.d(TAG, String.format("triggered transition type: %s", geofencingEvent.getGeofenceTransition()));

        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                // Every triggering geofence in the event is reported. An empty list posts nothing.
                for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                    eventManager.post(new LocationEnteredEvent(geofence.getRequestId()));
                }
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                    eventManager.post(new LocationExitedEvent(geofence.getRequestId()));
                }
                break;
            // Any other transition, such as dwell, is logged and ignored.
            default:
                Log.e(TAG, String.format("invalid transition type: %s", geofencingEvent.getGeofenceTransition()));
                break;
        }
    }
}
