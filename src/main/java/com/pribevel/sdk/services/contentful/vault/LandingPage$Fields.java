/*
 * String constants naming each LandingPage field, equal to the names in its model helper;
 * LANDING_IMAGE and SUCCESS_IMAGE name fields without a table column.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class LandingPage$Fields extends BaseFields {

  public static final String ID = "id";

  public static final String TITLE = "title";

  public static final String LANDING_IMAGE = "landingImage";

  public static final String SUCCESS_IMAGE = "successImage";

  public static final String CODE = "code";

  public static final String LANDING_ACTION_TYPE = "landingActionType";

  public static final String ACTION_LINK = "actionLink";

  public static final String ACTION_LINK_EXTERNAL = "actionLinkExternal";
}
