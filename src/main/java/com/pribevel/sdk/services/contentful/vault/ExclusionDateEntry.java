/*
 * Models one exclusion date. It keeps the raw date string as stored and converts it to a Date
 * through the inherited parseDate on every getDate call.
 */
package com.pribevel.sdk.services.contentful.vault;

import java.util.Date;

/**
 * <p>Model class for Exclusion Date Entry.</p>
 */
@SuppressWarnings("unused")
public class ExclusionDateEntry extends BaseObject {
  private static final String TAG = ExclusionDateEntry.class.getSimpleName();

  protected String date;

  public Date getDate() {
    return parseDate(date);
  }

  public String toString() {
    return "ExclusionDateEntry: " + date;
  }
}
