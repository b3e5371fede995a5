/*
 * Holds one fetched VipReservation entry, filled by its model helper, and exposes its fields
 * read-only through getters.
 */
package com.pribevel.sdk.services.contentful.vault;

public class VipReservation extends BaseObject {

    protected String title;

    protected Integer code;

    protected String menuGroupTitle;

    protected String menuItemTitle;

    protected String actionUrl;

    public String getTitle() {
        return title;
    }

    public Integer getCode() {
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

    /**
     * Leaves out title. Because code is unboxed to the config's int parameter, calling this while
     * code is null throws NullPointerException.
     */
    public VipReservationsConfig toConfig() {
        return new VipReservationsConfig(code, menuGroupTitle, menuItemTitle, actionUrl);
    }
}
