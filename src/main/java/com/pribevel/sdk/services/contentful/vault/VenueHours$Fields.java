/*
 * Constants for the venueHours field names, each equal to the name in the model helper's field
 * list and setField. The constants ending in 2 name the second hours slot of each day; for
 * example, HOURS_MONDAY2 is "hoursMonday2".
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

/** Helper class for switching on field names. */
public final class VenueHours$Fields extends BaseFields {
  public static final String TITLE = "title";
  public static final String HOURS_MONDAY = "hoursMonday";
  public static final String HOURS_MONDAY2 = "hoursMonday2";
  public static final String HOURS_TUESDAY = "hoursTuesday";
  public static final String HOURS_TUESDAY2 = "hoursTuesday2";
  public static final String HOURS_WEDNESDAY = "hoursWednesday";
  public static final String HOURS_WEDNESDAY2 = "hoursWednesday2";
  public static final String HOURS_THURSDAY = "hoursThursday";
  public static final String HOURS_THURSDAY2 = "hoursThursday2";
  public static final String HOURS_FRIDAY = "hoursFriday";
  public static final String HOURS_FRIDAY2 = "hoursFriday2";
  public static final String HOURS_SATURDAY = "hoursSaturday";
  public static final String HOURS_SATURDAY2 = "hoursSaturday2";
  public static final String HOURS_SUNDAY = "hoursSunday";
  public static final String HOURS_SUNDAY2 = "hoursSunday2";
}
