/*
 * Holds the field keys of VipReservation as constants: the same strings its model helper matches
 * in setField and uses as column names.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class VipReservation$Fields extends BaseFields {
  public static final String TITLE = "title";

  public static final String CODE = "code";

  public static final String MENU_GROUP_TITLE = "menuGroupTitle";

  public static final String MENU_ITEM_TITLE = "menuItemTitle";

  public static final String ACTION_URL = "actionUrl";
}
