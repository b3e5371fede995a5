/*
 * Holds one date, nextSoonestDisplayTime, which is null unless supplied, and provides through
 * JsonSerializable the Gson used to convert it.
 */
package com.pribevel.sdk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.JsonSerializable;

import java.util.Date;

public class PhoneVerificationSettings implements JsonSerializable {
    private final static String TAG = "PhoneVerificationSettings";

    /**
     * Stored under the JSON key nextSoonestDisplayTime. As a plain Date it uses Gson's built-in
     * date handling, not the FullDate adapters.
     */
    @Expose
    @SerializedName("nextSoonestDisplayTime")
    private Date nextSoonestDisplayTime;

    public PhoneVerificationSettings() {
    }

    public PhoneVerificationSettings(Date nextSoonestDisplayTime) {
        this.nextSoonestDisplayTime = nextSoonestDisplayTime;
    }

    public Date getNextSoonestDisplayTime() {
        return nextSoonestDisplayTime;
    }

    public void setNextSoonestDisplayTime(Date nextSoonestDisplayTime) {
        this.nextSoonestDisplayTime = nextSoonestDisplayTime;
    }

    @Override
    public String toString() {
        return "PhoneVerificationSettings{" +
            ", nextSoonestDisplayTime=" + nextSoonestDisplayTime +
            '}';
    }

    @Override
    public Gson getSerializer() {
        return new GsonBuilder()
            .create();
    }
}
