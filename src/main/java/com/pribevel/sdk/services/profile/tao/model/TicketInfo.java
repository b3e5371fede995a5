/*
 * Wraps a ticket with its event, order and transfer flag as Gson reads them; unlike the other keys
 * in these models, futureTransferAllowed is matched in camelCase.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketInfo extends BaseItem {
    private static final String TAG = "TicketInfo";

    @Expose
    @SerializedName("futureTransferAllowed")
    private Boolean futureTransferAllowed;
    @Expose
    @SerializedName("event")
    private Event event;
    @Expose
    @SerializedName("order")
    private Order order;
    @Expose
    @SerializedName("ticket")
    private TicketDetails ticket;

    public TicketDetails getTicket() {
        return ticket;
    }

    public Order getOrder() {
        return order;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Returns a boxed Boolean, so null means the key was absent, and unboxing it directly throws.
     */
    public Boolean isFutureTransferAllowed() {
        return futureTransferAllowed;
    }
}
