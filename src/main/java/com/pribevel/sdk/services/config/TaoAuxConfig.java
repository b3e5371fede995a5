/*
 * Carries an auxiliary service's integration id and base URL from Gson, plus a locally set cache
 * lifetime for gift card balances.
 */
package com.pribevel.sdk.services.config;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaoAuxConfig {
    private static final String TAG = "TaoAuxConfig";

    @Expose
    @SerializedName("integrationId")
    private String integrationId;

    @Expose
    @SerializedName("baseUrl")
    private String baseUrl;

    /**
     * Has no Gson annotations, unlike the other fields; it starts at 2 minutes and changes only
     * through the setter, which logs each new value.
     */
    private int giftCardBalanceCacheValidityMinutes = 2;

    public String getIntegrationId() {
        return integrationId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getGiftCardBalanceCacheValidityMinutes() {
        return giftCardBalanceCacheValidityMinutes;
    }

    public void setGiftCardBalanceCacheValidityMinutes(int giftCardBalanceCacheValidityMinutes) {
        this.giftCardBalanceCacheValidityMinutes = giftCardBalanceCacheValidityMinutes;
        Log.d(TAG, "setGiftCardBalanceCacheValidityMinutes: "+giftCardBalanceCacheValidityMinutes);
    }
}
