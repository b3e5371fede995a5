/*
 * One deployment environment parsed from JSON: its type, a list of endpoints and the nested config
 * blocks. Configuration.init calls init, which indexes endpoints by type into endpointsMap and
 * then initializes three of the nested blocks. getEndpoint returns null until init has run. The
 * nested Deserializer maps type strings to Type and turns unknown ones into null with a warning.
 */
package com.pribevel.sdk.services.config;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Environment {

    private static final String TAG = "Environment";

    /**
     * ConfigurationService registers this for Environment.Type, so the JSON "type" field goes
     * through parse.
     */
    public static class Deserializer implements JsonDeserializer<Type> {

        @Override
        public Type deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final Type type = Type.parse(json.getAsString());
            if (type == null) Log.w(TAG, "invalid environment type: " + json.getAsString());
            return type;
        }

    }

    public enum Type {

        DEV("dev"),
        PROD("prod");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Case-sensitive exact match: "prod" gives PROD, while "PROD" or an unknown string gives
         * null.
         */
        public static Type parse(final String value) {
            for (Type type : Type.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }

    }

    @Expose
    @SerializedName("type")
    private Type type;

    @Expose
    @SerializedName("endpoints")
    private List<Endpoint> endpoints = new ArrayList<>();

    /**
     * Blocks that init does not initialize are used exactly as Gson parsed them. They are null
     * when absent from the JSON.
     */
    @Expose
    @SerializedName("paytronix")
    private PaytronixConfig paytronixConfig;

    @Expose
    @SerializedName("contentful")
    private ContentfulConfig contentfulConfig;

    @Expose
    @SerializedName("sevenRooms")
    private SevenRoomsConfig sevenRoomsConfig;

    @Expose
    @SerializedName("openTable")
    private OpenTableConfig openTableConfig;

    @Expose
    @SerializedName("upcomingReservations")
    private UpcomingReservationsConfig upcomingReservationsConfig;

    @Expose
    @SerializedName("tab")
    private TabConfig tabConfig;

    @Expose
    @SerializedName("taoAux")
    private TaoAuxConfig taoAuxConfig;

    @Expose
    @SerializedName("cloudImage")
    private CloudImageConfig cloudImageConfig;

    public void init() {
        // Cleared first so that repeated init calls rebuild the map instead of merging into it.
        this.endpointsMap.clear();
        for (Endpoint endpoint : this.endpoints) {
            // A null type means the string was absent or unrecognized. Such endpoints stay in
            // getEndpoints but never enter the map.
            if (endpoint.getType() == null) {
                Log.w(TAG, "skipping mistyped endpoint");
                continue;
            }
            // A repeated type overwrites the earlier entry, so the last endpoint listed for "auth"
            // wins.
            this.endpointsMap.put(endpoint.getType(), endpoint);
        }
        // Precondition: these three blocks must be present in the JSON, since each is dereferenced
        // directly.
        this.sevenRoomsConfig.init();
        this.openTableConfig.init();
        this.upcomingReservationsConfig.init();
    }

    public Type getType() {
        return type;
    }

    public List<Endpoint> getEndpoints() {
        return this.endpoints;
    }

    /**
     * Filled only by init; getEndpoint reads from it.
     */
    private Map<Endpoint.Type, Endpoint> endpointsMap = new HashMap<>();

    public Endpoint getEndpoint(final Endpoint.Type type) {
        return this.endpointsMap.get(type);
    }

    public PaytronixConfig getPaytronixConfig() {
        return this.paytronixConfig;
    }

    public ContentfulConfig getContentfulConfig() {
        return contentfulConfig;
    }

    public SevenRoomsConfig getSevenRoomsConfig() {
        return sevenRoomsConfig;
    }

    public OpenTableConfig getOpenTableConfig() {
        return openTableConfig;
    }

    public UpcomingReservationsConfig getUpcomingReservationsConfig() {
        return this.upcomingReservationsConfig;
    }

    public TabConfig getTabConfig() {
        return this.tabConfig;
    }

    public TaoAuxConfig getTaoAuxConfig() {
        return this.taoAuxConfig;
    }

    public CloudImageConfig getCloudImageConfig() {
        return this.cloudImageConfig;
    }

}
