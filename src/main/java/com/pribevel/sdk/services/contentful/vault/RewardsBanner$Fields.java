/*
 * Holds the field-name strings that RewardsBanner$$ModelHelper.setField accepts.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class RewardsBanner$Fields extends BaseFields {
  public static final String LABEL = "label";

  public static final String HEADLINE = "headline";

  public static final String SUB_HEADLINE = "subHeadline";

  public static final String CODE = "code";

  public static final String RANK = "rank";

}
