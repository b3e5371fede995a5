/*
 * The result of the pay call: status, guid, reward cents used and amount charged. Totals here is
 * the top-level model class, whose keys lack the InCents suffix.
 */
package com.pribevel.sdk.services.tab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentReceipt {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("totals")
    private Totals totals;
    @Expose
    @SerializedName("guid")
    private String guid;
    @Expose
    @SerializedName("usedRewardDollarsInCents")
    private int usedRewardDollarsInCents;
    /**
     * Read from "totalCharged" as a plain int, with no unit in its key.
     */
    @Expose
    @SerializedName("totalCharged")
    private int totalCharged;

    public String getStatus() {
        return status;
    }

    public String getGuid() {
        return guid;
    }

    public int getUsedRewardDollarsInCents() {
        return usedRewardDollarsInCents;
    }

    public int getTotalCharged() {
        return totalCharged;
    }

    public Totals getTotals() {
        return totals;
    }
}
