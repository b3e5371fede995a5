/*
 * Holds the date field id, the same string ExclusionDateEntry$$ModelHelper registers and matches
 * in setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

@SuppressWarnings({ "unused", "hiding" }) public final class ExclusionDateEntry$Fields extends BaseFields {
  public static final String DATE = "date";
}
