package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

/**
 * ENTRIES is a list of links to rewardsFlowScheduleEntry entries and gets no column.
 */
public final class RewardsFlowSchedule$Fields extends BaseFields {
  public static final String NAME = "name";

  public static final String ENTRIES = "entries";

}
