/*
 * Carries a ticket's category type and tab display flags as Gson maps them from snake_case JSON
 * keys through @SerializedName. There are no setters, so values arrive only through
 * deserialization, which writes the private fields directly; the getters and toString then read
 * them unchanged.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketCategory extends BaseItem {
    private static final String TAG = "TicketBarCard";

    @Expose
    @SerializedName("category_type")
    private byte categoryType;
    @Expose
    @SerializedName("tab_visible")
    private boolean tabVisible;
    @Expose
    @SerializedName("tab_color")
    private String tabColor;
    @Expose
    @SerializedName("tab_label")
    private String tabLabel;
    @Expose
    @SerializedName("animatable")
    private boolean animatable;
    @Expose
    @SerializedName("guest_list")
    private boolean guestList;
    @Expose
    @SerializedName("party_pass")
    private boolean partyPass;


    /**
     * Gson can build instances through this no-arg constructor; any key absent from the JSON
     * leaves its field at the Java default of 0, false or null.
     */
    public TicketCategory() {
    }

    public byte getCategoryType() {
        return categoryType;
    }

    public boolean isTabVisible() {
        return tabVisible;
    }

    public String getTabColor() {
        return tabColor;
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public boolean isAnimatable() {
        return animatable;
    }

    public boolean isGuestList() {
        return guestList;
    }

    public boolean isPartyPass() {
        return partyPass;
    }

    @Override
    public String toString() {
        // The two string fields are wrapped in single quotes, so a null tabColor prints as
        // tabColor='null'.
        return "TicketCategory{" +
                "categoryType=" + categoryType +
                ", tabVisible=" + tabVisible +
                ", tabColor='" + tabColor + '\'' +
                ", tabLabel='" + tabLabel + '\'' +
                ", animatable=" + animatable +
                ", guestList=" + guestList +
                ", partyPass=" + partyPass +
                '}';
    }
}
