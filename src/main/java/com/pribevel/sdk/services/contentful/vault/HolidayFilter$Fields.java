/*
 * Holds the holidayName and slug field ids, the same strings HolidayFilter$$ModelHelper registers
 * and matches in setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

@SuppressWarnings({ "unused", "hiding" }) public final class HolidayFilter$Fields extends BaseFields {
  public static final String HOLIDAY_NAME = "holidayName";
  public static final String SLUG = "slug";
}
