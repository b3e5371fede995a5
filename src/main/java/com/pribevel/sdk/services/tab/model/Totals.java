/*
 * The tab's amounts as plain ints, read from keys without a unit suffix, unlike
 * Receipt.Ticket.Totals. Tab reads subtotal, tax and totalPaid for its local calculations. total
 * and due are the only fields with setters, so only these two can change after parsing.
 */
package com.pribevel.sdk.services.tab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Totals {

    @Expose
    @SerializedName("subtotal")
    private int subtotal;
    @Expose
    @SerializedName("total")
    private int total;
    @Expose
    @SerializedName("tax")
    private int tax;
    @Expose
    @SerializedName("discount")
    private int discount;
    @Expose
    @SerializedName("tips")
    private int tips;
    @Expose
    @SerializedName("credits")
    private int credits;
    @Expose
    @SerializedName("totalPaid")
    private int totalPaid;
    /**
     * Holds the server's value unless setDue overwrites it. Tab.getCalculatedAmountDueInCents does
     * not read it.
     */
    @Expose
    @SerializedName("due")
    private int due;

    public int getSubtotal() {
        return subtotal;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTax() {
        return tax;
    }

    public int getDiscount() {
        return discount;
    }

    public int getCredits() {
        return credits;
    }

    public int getTips() {
        return tips;
    }

    public int getTotalPaid() {
        return totalPaid;
    }

    public int getDue() {
        return due;
    }

    public void setDue(int due) {
        this.due = due;
    }
}
