/*
 * Holds tab settings that Gson reads from JSON: an integration id, a merchant id, payment and tab
 * URLs, and a list of endpoints. Each is exposed through a plain getter with no validation.
 */
package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TabConfig {
    private static final String TAG = "TabConfig";

    /**
     * Starts as an empty list, so when the JSON omits the key the getter returns an empty list
     * rather than null.
     */
    @Expose
    @SerializedName("endpoints")
    private List<Endpoint> endpoints = new ArrayList<>();

    @Expose
    @SerializedName("integrationId")
    private String integrationId;

    @Expose
    @SerializedName("googleMerchantId")
    private String googleMerchantId;

    @Expose
    @SerializedName("paymentUrl")
    private String paymentUrl;

    @Expose
    @SerializedName("tabUrl")
    private String tabUrl;

    public String getIntegrationId() {
        return integrationId;
    }

    public String getGoogleMerchantId() {
        return googleMerchantId;
    }

    public List<Endpoint> getEndpoints() {
        return endpoints;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getTabUrl() {
        return tabUrl;
    }
}
