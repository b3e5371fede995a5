/*
 * Holds a tab returned by the server, with its ticket, the top-level Totals, and reward and tip
 * amounts in cents. The setters let the caller change the rewards used and the tip locally. The
 * getCalculated methods then derive subtotal, tax and amount due from those values without another
 * server call.
 */
package com.pribevel.sdk.services.tab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tab {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("venueId")
    private String venueId;
    @Expose
    @SerializedName("usableRewardDollarsInCents")
    private int usableRewardDollarsInCents;
    @Expose
    @SerializedName("usedRewardDollarsInCents")
    private int usedRewardDollarsInCents;
    @Expose
    @SerializedName("ticketData")
    private Ticket ticket;
    @Expose
    @SerializedName("totals")
    private Totals totals;

    @Expose
    @SerializedName("tipAmountInCents")
    private int tipAmountInCents;

    @Expose
    @SerializedName("tipPercentage")
    private int tipPercentage;

    public String getStatus() {
        return status;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public Totals getTotals() {
        return totals;
    }

    public int getUsableRewardDollarsInCents() {
        return usableRewardDollarsInCents;
    }

    public void setUsableRewardDollarsInCents(int usableRewardDollarsInCents) {
        this.usableRewardDollarsInCents = usableRewardDollarsInCents;
    }

    public int getUsedRewardDollarsInCents() {
        return usedRewardDollarsInCents;
    }

    public void setUsedRewardDollarsInCents(int usedRewardDollarsInCents) {
        this.usedRewardDollarsInCents = usedRewardDollarsInCents;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public int getTipAmountInCents() {
        return tipAmountInCents;
    }

    public void setTipAmountInCents(int tipAmountInCents) {
        this.tipAmountInCents = tipAmountInCents;
    }

    public int getTipPercentage() {
        return tipPercentage;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    // Values recalculated locally with respect to how many rewards are being redeemed.

    public float getCalculatedTaxRate() {
        // Uses float division: subtotal 2000 and tax 160 give about 0.08. A zero subtotal gives
        // NaN when tax is also zero and Infinity otherwise, instead of an exception. totals must
        // be non-null.
        return getTotals().getTax() * 1.0f / getTotals().getSubtotal();
    }

    public int getCalculatedNewSubtotalInCents() {
        // Rewards are subtracted before tax: subtotal 2000 with 500 reward cents used gives 1500.
        // Nothing keeps the result from going negative.
        return getTotals().getSubtotal() - getUsedRewardDollarsInCents();
    }

    public int getCalculatedTaxInCents() {
        // Tax is recomputed on the reduced subtotal at the original rate: 1500 times about 0.08 is
        // about 120, plus 0.5 is about 120.5, and the int cast truncates this to 120. The cast
        // truncates toward zero, so adding 0.5 rounds halves up only for non-negative amounts.
        return (int) (getCalculatedNewSubtotalInCents() * getCalculatedTaxRate() + .5f); // Round the result.
    }

    public int getCalculatedAmountDueInCents() {
        // Continuing the example with 0 already paid and a 300-cent tip: 1500 - 0 + 300 + 120 =
        // 1920 cents due. The tip is added untaxed, and the server's due field is not read.
        return getCalculatedNewSubtotalInCents() - getTotals().getTotalPaid() + getTipAmountInCents() + getCalculatedTaxInCents();
    }

    /**
     * Read from "ticketData". Its keys are ticketId, ticketNumber and ticketName, unlike those of
     * Receipt.Ticket.
     */
    public class Ticket {
        @Expose
        @SerializedName("ticketId")
        private String id;
        @Expose
        @SerializedName("ticketNumber")
        private String number;
        @Expose
        @SerializedName("ticketName")
        private String name;
        @Expose
        @SerializedName("items")
        private List<Item> items;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public List<Item> getItems() {
            return items;
        }

        public class Item {
            @Expose
            @SerializedName("id")
            private String id;
            @Expose
            @SerializedName("name")
            private String name;
            @Expose
            @SerializedName("quantity")
            private int quantity;
            @Expose
            @SerializedName("tax")
            private int tax;
            @Expose
            @SerializedName("priceInCents")
            private int priceInCents;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getPriceInCents() {
                return priceInCents;
            }

            public int getTax() { return tax; }

            public int getQuantity() { return quantity; }
        }
    }
}
