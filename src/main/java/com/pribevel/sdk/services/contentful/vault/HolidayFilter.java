/*
 * Models one holiday filter with a display name and a slug. Both are filled by
 * HolidayFilter$$ModelHelper from stored columns or through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

/**
 * <p>Model class for Holiday Filter.</p>
 */
@SuppressWarnings("unused")
public class HolidayFilter extends BaseObject {
  private static final String TAG = HolidayFilter.class.getSimpleName();

  protected String holidayName;
  protected String slug;

  public String getHolidayName() {
    return holidayName;
  }

  public String getSlug() { return slug; }

  /**
   * Returns just the holiday name, which is null when none was stored.
   */
  public String toString() {
    return getHolidayName();
  }
}
