/*
 * Holds the field-name strings that RewardsBonus$$ModelHelper.setField switches on.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class RewardsBonus$Fields extends BaseFields {
  public static final String TITLE = "title";

  public static final String DESCRIPTION = "description";

  public static final String LOCATION = "location";

  public static final String IMAGE = "image";

  public static final String CITIES = "cities";

  public static final String RANK = "rank";

  public static final String CTA_TITLE = "ctaTitle";

  public static final String CTA_LINK = "ctaLink";

  public static final String CTA_LINK_TARGET_EXTERNAL = "ctaLinkTargetExternal";

}
