/*
 * Holds three int counters and one Date. Each can be read, set or bumped by one, and the class
 * supplies a Gson instance through the JsonSerializable contract so the object can be written to
 * and read back from JSON. Callers change state only through the setters and the increment
 * methods. The class applies no limits or resets of its own, so any rule about when a counter
 * starts over or is compared sits with whoever calls it.
 */
package com.pribevel.sdk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.JsonSerializable;

import java.util.Date;

public class RatingSettings implements JsonSerializable {

    /**
     * Static, so Gson never writes it to JSON.
     */
    private static final String TAG = "RatingSettings";

    @Expose
    @SerializedName(value = "ratingPropositionDisplayCounter")
    private int ratingPropositionDisplayCounter;

    @Expose
    @SerializedName(value = "ticketWalletDisplayCounter")
    private int ticketWalletDisplayCounter;

    @Expose
    @SerializedName(value = "rewardsFlowCompletionCounter")
    private int rewardsFlowCompletionCounter;

    /**
     * May be null: the no-argument constructor leaves it null, and toString then prints "null".
     */
    @Expose
    @SerializedName(value = "nextSoonestDisplayTime")
    private Date nextSoonestDisplayTime;

    /**
     * Leaves every counter at 0 and the time at null. Gson also uses this constructor when it
     * reads JSON.
     */
    public RatingSettings() {
    }

    public RatingSettings(int ratingPropositionDisplayCounter, int ticketWalletDisplayCounter, int rewardsFlowCompletionCounter, Date nextSoonestDisplayTime) {
        this.ratingPropositionDisplayCounter = ratingPropositionDisplayCounter;
        this.ticketWalletDisplayCounter = ticketWalletDisplayCounter;
        this.rewardsFlowCompletionCounter = rewardsFlowCompletionCounter;
        this.nextSoonestDisplayTime = nextSoonestDisplayTime;
    }

    public int getRatingPropositionDisplayCounter() {
        return ratingPropositionDisplayCounter;
    }

    public void setRatingPropositionDisplayCounter(int ratingPropositionDisplayCounter) {
        this.ratingPropositionDisplayCounter = ratingPropositionDisplayCounter;
    }

    public int getTicketWalletDisplayCounter() {
        return ticketWalletDisplayCounter;
    }

    public void setTicketWalletDisplayCounter(int ticketWalletDisplayCounter) {
        this.ticketWalletDisplayCounter = ticketWalletDisplayCounter;
    }

    public int getRewardsFlowCompletionCounter() {
        return rewardsFlowCompletionCounter;
    }

    public void setRewardsFlowCompletionCounter(int rewardsFlowCompletionCounter) {
        this.rewardsFlowCompletionCounter = rewardsFlowCompletionCounter;
    }

    public Date getNextSoonestDisplayTime() {
        return nextSoonestDisplayTime;
    }

    public void setNextSoonestDisplayTime(Date nextSoonestDisplayTime) {
        this.nextSoonestDisplayTime = nextSoonestDisplayTime;
    }

    /**
     * Adds one with no upper bound, so past Integer.MAX_VALUE the int wraps to a negative value.
     * The two increment methods below step their counters the same way.
     */
    public void incrementRatingPropositionDisplayCounter() {
        ++ratingPropositionDisplayCounter;
    }

    public void incrementTicketWalletDisplayCounter() {
        ++ticketWalletDisplayCounter;
    }

    public void incrementRewardsFlowCompletionCounter() {
        ++rewardsFlowCompletionCounter;
    }

    @Override
    public String toString() {
        return "RatingSettings{" +
                "ratingPropositionDisplayCounter=" + ratingPropositionDisplayCounter +
                ", ticketWalletDisplayCounter=" + ticketWalletDisplayCounter +
                ", rewardsFlowCompletionCounter=" + rewardsFlowCompletionCounter +
                ", nextSoonestDisplayTime=" + nextSoonestDisplayTime +
                '}';
    }

    @Override
    public Gson getSerializer() {
        return new GsonBuilder()
                .create();
    }
}
