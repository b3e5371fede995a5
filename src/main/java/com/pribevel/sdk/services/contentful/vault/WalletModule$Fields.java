/*
 * Holds WalletModule field keys as constants. IMAGE and CODE are the local names image and code
 * rather than the remote ids, which matches what the model helper's setField expects.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class WalletModule$Fields extends BaseFields {
  public static final String LABEL = "label";

  public static final String IMAGE = "image";

  public static final String CODE = "code";

  public static final String RANK = "rank";

  public static final String CTA_LINK = "ctaLink";

  public static final String CTA_LINK_TARGET_EXTERNAL = "ctaLinkTargetExternal";

  public static final String INCLUDED_IN_TOTAL_REWARDS_CALCULATION = "includedInTotalRewardsCalculation";
}
