/*
 * Models one purchased ticket as Gson reads it from JSON: plain string fields sit beside two
 * nested objects, a bar card and a TicketCategory, which Gson fills recursively from the bar_card
 * and category keys. Prices are kept as strings, so no numeric parsing or rounding happens here.
 * Only getters are exposed, so the values come solely from deserialization.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketDetails extends BaseItem{
    private static final String TAG = "Ticket";
    @Expose
    @SerializedName("bar_card")
    private TicketBarCard barCard;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * Boxed, so a missing redeemed key yields null rather than false; code that unboxes it, as in
     * if (getRedeemed()), gets a NullPointerException in that case.
     */
    @Expose
    @SerializedName("redeemed")
    private Boolean redeemed;
    @Expose
    @SerializedName("promo_code")
    private String promoCode;
    @Expose
    @SerializedName("promo_code_id")
    private String promoCodeId;
    @Expose
    @SerializedName("ticket_type_id")
    private String ticketTypeId;
    @Expose
    @SerializedName("ticket_type_name")
    private String ticketTypeName;
    @Expose
    @SerializedName("ticket_type_price")
    private String ticketTypePrice;
    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("category")
    private TicketCategory category;

    public TicketDetails() {
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public String getTicketTypeId() {
        return ticketTypeId;
    }

    public String getTicketTypePrice() {
        return ticketTypePrice;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public Boolean getRedeemed() {
        return redeemed;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoCodeId() {
        return promoCodeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public TicketBarCard getBarCard() {
        return barCard;
    }

    public TicketCategory getCategory() {
        return category;
    }
}
