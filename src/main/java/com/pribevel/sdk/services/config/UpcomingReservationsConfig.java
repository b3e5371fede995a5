/*
 * Deserializes a list of endpoints, then init indexes them by type so getEndpoint can look one up.
 * init must run after the list is filled, or every lookup returns null.
 */
package com.pribevel.sdk.services.config;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpcomingReservationsConfig {
    private static final String TAG = "UpcomingReservConfig";

    /**
     * Built from endpoints by init rather than read from JSON; it stays empty until init runs.
     */
    private Map<Endpoint.Type, Endpoint> endpointsMap = new HashMap<>();

    @Expose
    @SerializedName("endpoints")
    private List<Endpoint> endpoints = new ArrayList<>();

    public void init() {
        endpointsMap.clear();

        for (Endpoint endpoint : this.endpoints) {
            if (endpoint.getType() == null) {
                Log.w(TAG, "skipping mistyped endpoint");
                continue;
            }
            // If two endpoints share a type, only the later one stays in the map.
            endpointsMap.put(endpoint.getType(), endpoint);
        }
    }

    public List<Endpoint> getEndpoints() {
        return endpoints;
    }

    public Endpoint getEndpoint(Endpoint.Type type) {
        return endpointsMap.get(type);
    }
}
