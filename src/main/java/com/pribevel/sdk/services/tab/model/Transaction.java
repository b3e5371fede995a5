/*
 * A transaction summary with guid, place name, total in cents and an info block shared with
 * Receipt. Time arrives under two keys, a long "timestamp" and a Date from "timestampIsoFormat".
 * Each is read separately, and neither is derived from the other.
 */
package com.pribevel.sdk.services.tab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Transaction {

    @Expose
    @SerializedName("guid")
    private String guid;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    @Expose
    @SerializedName("paytronixInfo")
    private Receipt.PaytronixInfo paytronixInfo;
    @Expose
    @SerializedName("timestampIsoFormat")
    private Date datetime;
    @Expose
    @SerializedName("placeName")
    private String placeName;
    @Expose
    @SerializedName("totalInCents")
    private int total;

    /**
     * Returns the guid, the same value getGuid gives, not the transaction id held in the info
     * block.
     */
    public String getTransactionId() {
        return getGuid();
    }

    public String getGuid() {
        return guid;
    }

    public String getPlaceName() {
        return placeName;
    }

    public Receipt.PaytronixInfo getPaytronixInfo() {
        return paytronixInfo;
    }

    public int getTotal() {
        return total;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Date getDatetime() {
        return datetime;
    }
}
