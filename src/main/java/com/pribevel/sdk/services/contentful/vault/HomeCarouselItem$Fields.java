/*
 * String constants, one per HomeCarouselItem field, whose values equal the field names in its
 * model helper; IMAGE and CITIES name fields that have no table column.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class HomeCarouselItem$Fields extends BaseFields {

  public static final String LABEL = "label";

  public static final String RANK = "rank";

  public static final String HEADLINE = "headline";

  public static final String SUB_HEADLINE = "subHeadline";

  public static final String CTA_LINK = "ctaLink";

  public static final String CTA_LINK_TARGET_EXTERNAL = "ctaLinkTargetExternal";

  public static final String EXPIRY_DATE = "expiryDate";

  public static final String IMAGE = "image";

  public static final String CITIES = "cities";
}
