/*
 * Root of the parsed configuration JSON: link fields, a web config, the venue map URL and a list
 * of environments. After Gson fills the fields, init must run before getEnvironment, because it
 * initializes each environment and indexes it by type into environmentsMap. Until init runs, every
 * lookup returns null.
 */
package com.pribevel.sdk.services.config;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {

    private static final String TAG = "Configuration";

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("privacyPolicy")
    private String privacyPolicy;

    @Expose
    @SerializedName("deleteAccount")
    private String deleteAccount;

    @Expose
    @SerializedName("termsAndConditions")
    private String termsAndConditions;

    @Expose
    @SerializedName("support")
    private String support;

    @Expose
    @SerializedName("rewardsPointsRequest")
    private String rewardsPointsRequest;

    @Expose
    @SerializedName("ticketingSupport")
    private String ticketingSupport;

    @Expose
    @SerializedName("faq")
    private String faq;

    @Expose
    @SerializedName("web")
    private WebConfig webConfig;

    @Expose
    @SerializedName("environments")
    private List<Environment> environments = new ArrayList<>();

    @Expose
    @SerializedName("venueMapUrl")
    private String venueMapUrl;

    public void init() {
        // Clearing first lets init run again without keeping entries from an earlier pass.
        this.environmentsMap.clear();
        for (Environment environment : this.environments) {
            // Each environment is initialized even if its type turns out unknown and it is then
            // skipped.
            environment.init();
            // Unknown type strings deserialize to null through Environment.Deserializer, so such
            // entries stay in the list but are left out of the map.
            if (environment.getType() == null) {
                Log.w(TAG, "skipping mistyped environment");
                continue;
            }
            // With duplicate types the later environment replaces the earlier one, so two "prod"
            // entries leave the second.
            this.environmentsMap.put(environment.getType(), environment);
        }
    }

    public String getVersion() {
        return this.version;
    }

    public String getPrivacyPolicy() {
        return this.privacyPolicy;
    }

    public String getDeleteAccount() {
        return this.deleteAccount;
    }

    public String getTermsAndConditions() {
        return this.termsAndConditions;
    }

    public String getSupportUrl() {
        return this.support;
    }

    public String getRewardsPointsRequestUrl() {
        return this.rewardsPointsRequest;
    }

    public String getTicketingSupportUrl() {
        return this.ticketingSupport;
    }

    public String getFaq() {
        return faq;
    }

    public WebConfig getWebConfig() {
        return this.webConfig;
    }

    public String getVenueMapUrl() {
        return this.venueMapUrl;
    }

    public List<Environment> getEnvironments() {
        return this.environments;
    }

    /**
     * Filled only by init and keyed by type for getEnvironment.
     */
    private Map<Environment.Type, Environment> environmentsMap = new HashMap<>();

    public Environment getEnvironment(final Environment.Type type) {
        return environmentsMap.get(type);
    }

}
