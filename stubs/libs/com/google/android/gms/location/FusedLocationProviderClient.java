// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (it runs in the Play
// services app, not here): the newest last-known location of Android's LocationManager, or null.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnownLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // The stub takes the fix with the latest time from any provider, whatever its accuracy,
        // where the library returns its own fused estimate.
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
