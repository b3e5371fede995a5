/*
 * Field-id constants for City, one for each field the model helper registers; the location field
 * has none. The order of declaration here does not affect column order, which the model helper
 * fixes.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class City$Fields extends BaseFields {
  public static final String NAME = "name";

  public static final String INTERNATIONAL = "international";

  /**
   * Each value matches the id that the model helper registers for that field and uses in setField.
   */
  public static final String CHECK_IN_BUTTON_TYPE = "checkInButtonType";

  public static final String EVENT_IMAGE_SQUARE = "eventImageSquare";

  public static final String LABEL = "label";

  public static final String HOME_SCREEN_STYLE = "homeScreenStyle";

  public static final String DEFAULT_EVENTS_TAB = "defaultEventsTab";

  public static final String FAVORITE_CODE = "favoriteCode";

  public static final String FAVORITES_SORT_ORDER = "favoritesSortOrder";

  public static final String ALCOHOL_EXCLUDED = "alcoholExcluded";

  public static final String REWARDS_PROGRAM_AVAILABLE = "rewardsProgramAvailable";

  public static final String REWARDS_PROGRAM_UNAVAILABILITY_PROMPT_MESSAGE = "rewardsProgramUnavailabilityPromptMessage";

  public static final String RESERVATION_PARTNER = "reservationPartner";

  public static final String SEVEN_ROOMS_GROUP_ID = "sevenRoomsGroupId";
}
