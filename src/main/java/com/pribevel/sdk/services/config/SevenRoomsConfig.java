/*
 * Config block holding a base URL, a reservation website URL, an increment and a list of
 * credentials, each tied to a venueOrGroupId. init, called from Environment.init, indexes the
 * credentials by that id so getCredentials(id) can find them. getIncrement falls back to 15 when
 * the JSON gives no value.
 */
package com.pribevel.sdk.services.config;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SevenRoomsConfig {

    private static final String TAG = "SevenRoomsConfig";

    @Expose
    @SerializedName("baseUrl")
    private String baseUrl;

    @Expose
    @SerializedName("credentials")
    private List<Credentials> credentials = new ArrayList<>();

    @Expose
    @SerializedName("increment")
    private Integer increment;

    @Expose
    @SerializedName("reservationWebsiteUrl")
    private String reservationWebsiteUrl;

    public void init() {
        this.credentialsMap.clear();
        for (Credentials credentials : this.credentials) {
            // Entries with a null or empty id are skipped. With a repeated id, the last entry is
            // kept.
            if (TextUtils.isEmpty(credentials.getVenueOrGroupId())) {
                Log.w(TAG, "skipping credentials, no venueOrGroupId");
                continue;
            }
            this.credentialsMap.put(credentials.getVenueOrGroupId(), credentials);
        }
    }

    public int getIncrement() {
        // The boxed Integer tells an absent value from 0: a missing value gives 15, while an
        // explicit 0 gives 0.
        return this.increment != null ? this.increment.intValue() : 15;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getReservationWebsiteUrl() {
        return reservationWebsiteUrl;
    }

    public List<Credentials> getCredentials() {
        return this.credentials;
    }

    /**
     * Empty until init runs; the lookup overload of getCredentials reads from it.
     */
    private Map<String, Credentials> credentialsMap = new HashMap<>();

    public Credentials getCredentials(String venueOrGroupId) {
        return this.credentialsMap.get(venueOrGroupId);
    }

    /**
     * One clientId and clientSecret pair with a label and the venueOrGroupId it applies to.
     * toString returns the label, which is null when the JSON has none.
     */
    public class Credentials implements Serializable {

        @Expose
        @SerializedName("clientId")
        private String clientId;

        @Expose
        @SerializedName("clientSecret")
        private String clientSecret;

        @Expose
        @SerializedName("label")
        private String label;

        @Expose
        @SerializedName("venueOrGroupId")
        private String venueOrGroupId;

        public String getLabel() {
            return label;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getVenueOrGroupId() {
            return venueOrGroupId;
        }

        @Override
        public String toString() {
            return getLabel();
        }

    }

}
