/*
 * Holds the field-name strings that PromotionBanner$$ModelHelper.setField switches on, so callers
 * can refer to fields without repeating raw literals.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class PromotionBanner$Fields extends BaseFields {
  public static final String ID = "id";

  public static final String START_TIME = "startTime";

  public static final String END_TIME = "endTime";

  public static final String TITLE = "title";

  public static final String BANNER_IMAGE = "bannerImage";

  public static final String PROMOTION_LINK = "promotionLink";

  public static final String CITIES = "cities";

}
