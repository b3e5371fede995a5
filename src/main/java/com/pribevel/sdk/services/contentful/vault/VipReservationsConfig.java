/*
 * Carries the reservation settings that VipReservation.toConfig takes out of an entry. Each field
 * is set once in the constructor and only read afterwards, and code is a primitive that cannot be
 * null.
 */
package com.pribevel.sdk.services.contentful.vault;

public class VipReservationsConfig {

    private int code;

    private String menuGroupTitle;

    private String menuItemTitle;

    private String actionUrl;

    public VipReservationsConfig(int code, String menuGroupTitle, String menuItemTitle, String actionUrl) {
        this.code = code;
        this.menuGroupTitle = menuGroupTitle;
        this.menuItemTitle = menuItemTitle;
        this.actionUrl = actionUrl;
    }

    public int getCode() {
        return code;
    }

    public String getMenuGroupTitle() {
        return menuGroupTitle;
    }

    public String getMenuItemTitle() {
        return menuItemTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
