/*
 * Describes how a ticket's category is displayed: whether a tab shows, its color and label, and
 * flags for animation, guest list and party pass. Instances come from the full constructor or from
 * Gson through the no-argument constructor. The static def instance stands in wherever a Ticket
 * has no category.
 */
package com.pribevel.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketCategory extends BaseItem {

    private static final String TAG = "TicketBarCard";

    /**
     * All flags false, color 0 and label null. One instance is shared by every ticket without a
     * category, and because the field is public and not final, assigning it changes the fallback
     * Ticket uses from then on.
     */
    public static TicketCategory def = new TicketCategory(false, 0, null, false, false, false);

    @Expose
    @SerializedName(value="tab_visible")
    private boolean tabVisible;

    @Expose
    @SerializedName(value="tab_color")
    private int tabColor;

    @Expose
    @SerializedName(value="tab_label")
    private String tabLabel;

    @Expose
    @SerializedName(value="animatable")
    private boolean animatable;

    @Expose
    @SerializedName(value="guest_list")
    private boolean guestList;

    @Expose
    @SerializedName(value="party_pass")
    private boolean partyPass;

    /**
     * Used by Gson. Any field missing from the JSON stays false, 0 or null.
     */
    public TicketCategory() {
    }

    public TicketCategory(boolean tabVisible, int tabColor, String tabLabel, boolean animatable, boolean guestList, boolean partyPass) {
        this.tabVisible = tabVisible;
        this.tabColor = tabColor;
        this.tabLabel = tabLabel;
        this.animatable = animatable;
        this.guestList = guestList;
        this.partyPass = partyPass;
    }

    public boolean isTabVisible() {
        return tabVisible;
    }

    public int getTabColor() {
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
        // The color is printed inside quotes like the label, even though it is an int.
        return "TicketCategory{" +
                "tabVisible=" + tabVisible +
                ", tabColor='" + tabColor + '\'' +
                ", tabLabel='" + tabLabel + '\'' +
                ", animatable=" + animatable +
                ", guestList=" + guestList +
                ", partyPass=" + partyPass +
                '}';
    }
}
