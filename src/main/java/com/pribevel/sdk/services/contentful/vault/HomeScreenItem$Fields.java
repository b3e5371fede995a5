/*
 * String constants naming each HomeScreenItem field, matching the names in its model helper; IMAGE
 * and CITIES have no table column.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class HomeScreenItem$Fields extends BaseFields {

  public static final String LABEL = "label";

  public static final String IMAGE = "image";

  public static final String CITIES = "cities";

  public static final String RANK = "rank";

  public static final String CTA_LINK = "ctaLink";

  public static final String CTA_LINK_TARGET_EXTERNAL = "ctaLinkTargetExternal";

  public static final String EXPIRY_DATE = "expiryDate";
}
