/*
 * Holds the field-name strings that RewardsFlowScheduleEntry$$ModelHelper.setField accepts.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class RewardsFlowScheduleEntry$Fields extends BaseFields {
  public static final String START_TIME = "startTime";

  public static final String END_TIME = "endTime";

  public static final String FLOW = "flow";

}
