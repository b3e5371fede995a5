// Stand-in for com.google.android.gms.location.GeofencingClient (geofencing runs in the Play
// services app, not here). While geofences are registered it listens to Android's LocationManager,
// checks each location against them and sends enter/exit transitions to their PendingIntent.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {

    private static final String TAG = GeofencingClient.class.getSimpleName();

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Registrations live only in this object, so they end with it and its process, whereas Play
     * services keeps geofences while the app is not running.
     */
    private final Map<PendingIntent, List<Watched>> registrations = new LinkedHashMap<>();
    private final LocationListener locationListener = this::onLocation;
    private boolean listening;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Throws SecurityException without the fine location permission. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("geofencing requires permission ACCESS_FINE_LOCATION");
        }
        List<Watched> watched = registrations.computeIfAbsent(pendingIntent, k -> new ArrayList<>());
        for (Geofence geofence : request.geofences) {
            watched.removeIf(w -> w.geofence.getRequestId().equals(geofence.getRequestId()));
            watched.add(new Watched(geofence, request.initialTrigger));
        }
        Log.d(TAG, "watching " + watched.size() + " geofences");
        if (!listening) {
            for (String provider : locationManager.getAllProviders()) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
            }
            listening = true;
        }
        Location last = FusedLocationProviderClient.lastKnownLocation(context);
        if (last != null) {
            onLocation(last);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        registrations.remove(pendingIntent);
        if (registrations.isEmpty() && listening) {
            locationManager.removeUpdates(locationListener);
            listening = false;
        }
        return Tasks.forResult(null);
    }

    private void onLocation(Location location) {
        for (Map.Entry<PendingIntent, List<Watched>> entry : new ArrayList<>(registrations.entrySet())) {
            List<String> entered = new ArrayList<>();
            List<String> exited = new ArrayList<>();
            for (Watched w : entry.getValue()) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), w.geofence.latitude, w.geofence.longitude, distance);
                boolean inside = distance[0] <= w.geofence.radius;
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                // The first fix reports only what the initial trigger asks for; later ones report
                // each crossing the geofence watches for.
                int wanted = w.inside == null ? w.initialTrigger : w.inside != inside ? w.geofence.transitionTypes : 0;
                w.inside = inside;
                if ((wanted & transition) != 0) {
                    (inside ? entered : exited).add(w.geofence.getRequestId());
                }
            }
            send(entry.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, entered);
            send(entry.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, exited);
        }
    }

    /**
     * Only transitions are ever sent: Play services reports an error code to the intent when
     * location is turned off, and this stub never does.
     */
    private void send(PendingIntent pendingIntent, int transition, List<String> requestIds) {
        if (requestIds.isEmpty()) {
            return;
        }
        Log.d(TAG, "transition " + transition + " for " + requestIds);
        Intent fillIn = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds.toArray(new String[0]));
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, e.getMessage(), e);
            registrations.remove(pendingIntent);
        }
    }

    private static final class Watched {

        final Geofence geofence;
        final int initialTrigger;
        Boolean inside;

        Watched(Geofence geofence, int initialTrigger) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
        }
    }
}
