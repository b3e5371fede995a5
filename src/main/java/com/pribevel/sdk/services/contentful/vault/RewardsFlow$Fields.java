/*
 * Holds the one field name that RewardsFlow$$ModelHelper.setField accepts.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class RewardsFlow$Fields extends BaseFields {
  public static final String FLOW = "flow";

}
