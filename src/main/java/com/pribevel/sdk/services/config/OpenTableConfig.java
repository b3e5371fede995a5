/*
 * Config block holding a public key string and its own list of endpoints. init indexes the
 * endpoints by type into endpointsMap so getEndpoint can find them. Environment.init calls it.
 */
package com.pribevel.sdk.services.config;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenTableConfig {

    private static final String TAG = "OpenTableConfig";

    @Expose
    @SerializedName("stripePublicKey")
    private String stripePublicKey;

    @Expose
    @SerializedName("endpoints")
    private List<Endpoint> endpoints = new ArrayList<>();

    public void init() {
        this.endpointsMap.clear();
        for (Endpoint endpoint : this.endpoints) {
            // Endpoints with a null type, from unknown or missing type strings, are skipped. With
            // a repeated type, the last endpoint is kept.
            if (endpoint.getType() == null) {
                Log.w(TAG, "skipping mistyped endpoint");
                continue;
            }
            this.endpointsMap.put(endpoint.getType(), endpoint);
        }
    }

    public List<Endpoint> getEndpoints() {
        return this.endpoints;
    }

    /**
     * Empty until init runs.
     */
    private Map<Endpoint.Type, Endpoint> endpointsMap = new HashMap<>();

    public Endpoint getEndpoint(Endpoint.Type type) {
        return this.endpointsMap.get(type);
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

}
