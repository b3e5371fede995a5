/*
 * Constants holding the startupPopup field names, each equal to the name the model helper's field
 * list and setField use, so code can compare a field name against a constant instead of repeating
 * the literal.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

/** Helper class for switching on field names. */
public final class StartupPopup$Fields extends BaseFields {
  public static final String ID = "id";
  public static final String BANNER = "banner";
  public static final String CITIES = "cities";
  public static final String LINK = "link";
  public static final String LINK_EXTERNAL = "linkExternal";
  public static final String START_TIME = "startTime";
  public static final String END_TIME = "endTime";
  public static final String RANK = "rank";
}
