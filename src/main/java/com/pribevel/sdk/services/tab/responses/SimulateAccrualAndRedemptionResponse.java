/*
 * Maps a reply with "status", "message" and "availableRewardDollars" keys onto fields that plain
 * getters read back. The reward amount is a primitive float, so it reads 0.0 when its key is
 * absent, while the two strings stay null.
 */
package com.pribevel.sdk.services.tab.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * API response of redemption of rewards.
 */
public class SimulateAccrualAndRedemptionResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("availableRewardDollars")
    private float availableRewardDollars;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public float getAvailableRewardDollars() {
        return availableRewardDollars;
    }
}
