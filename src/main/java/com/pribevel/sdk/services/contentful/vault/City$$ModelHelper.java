/*
 * Maps the City content type between Contentful Vault's SQLite storage and City objects. It lists
 * fourteen fields with their SQLite types, creates one table per locale, reads a row by column
 * index, and applies synced values by field id. The field list, the CREATE statement and the
 * fromCursor indexes all follow one order, so a change to any of them must be made in all three.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class City$$ModelHelper extends ModelHelper<City> {
  final List<FieldMeta> fields = new ArrayList<>();

  /**
   * Fourteen fields land in columns 3 through 16, after the three metadata columns. City's
   * location field has no entry here, so it is never stored.
   */
  public City$$ModelHelper() {
    fields.add(FieldMeta.builder().setId("name").setName("name").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("international").setName("international").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("label").setName("label").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("rewardsProgramAvailable").setName("rewardsProgramAvailable").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("rewardsProgramUnavailabilityPromptMessage").setName("rewardsProgramUnavailabilityPromptMessage").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("alcoholExcluded").setName("alcoholExcluded").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("defaultEventsTab").setName("defaultEventsTab").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("eventImageSquare").setName("eventImageSquare").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("favoriteCode").setName("favoriteCode").setSqliteType("INT").build());
    fields.add(FieldMeta.builder().setId("favoritesSortOrder").setName("favoritesSortOrder").setSqliteType("INT").build());
    fields.add(FieldMeta.builder().setId("homeScreenStyle").setName("homeScreenStyle").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("checkInButtonType").setName("checkInButtonType").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("reservationPartner").setName("reservationPartner").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("sevenRoomsGroupId").setName("sevenRoomsGroupId").setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_y2l0awvz";
  }

  /**
   * Each locale gets its own table, named by appending a dollar sign and the locale to the table
   * name.
   */
  @Override public List<String> getCreateStatements(SpaceHelper helper) {
    List<String> list = new ArrayList<>();
    for (String locale : helper.getLocales()) {
      list.add("CREATE TABLE `entry_y2l0awvz$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `name` TEXT, `international` BOOL, `label` TEXT, `rewardsProgramAvailable` BOOL, `rewardsProgramUnavailabilityPromptMessage` TEXT, `alcoholExcluded` BOOL, `defaultEventsTab` TEXT, `eventImageSquare` BOOL, `favoriteCode` INT, `favoritesSortOrder` INT, `homeScreenStyle` TEXT, `checkInButtonType` TEXT, `reservationPartner` TEXT, `sevenRoomsGroupId` TEXT);");
    }
    return list;
  }

  /**
   * Boolean and integer fields always come out non-null here, so City's null fallbacks for them
   * apply only to objects built in code. Text fields may still be null.
   */
  @Override public City fromCursor(Cursor c) {
    City result = new City();
    setContentType(result, "cities");
    // columns 0-2 hold remote_id, created_at and updated_at; booleans are stored as 1/0
    result.name = c.getString(3);
    // A flag is true only when the stored integer is exactly 1; any other stored number reads as
    // false.
    result.international = Integer.valueOf(1).equals(c.getInt(4));
    result.label = c.getString(5);
    // Unlike the other flags, a NULL column counts as available, matching City's default of true
    // for this flag.
    result.rewardsProgramAvailable = c.isNull(6) || Integer.valueOf(1).equals(c.getInt(6));
    result.rewardsProgramUnavailabilityPromptMessage = c.getString(7);
    result.alcoholExcluded = Integer.valueOf(1).equals(c.getInt(8));
    result.defaultEventsTab = c.getString(9);
    result.eventImageSquare = Integer.valueOf(1).equals(c.getInt(10));
    // This is assigned from a primitive int, so it is never null, even when the column is empty;
    // how a NULL column reads is left to the Cursor implementation.
    result.favoriteCode = c.getInt(11);
    result.favoritesSortOrder = c.getInt(12);
    result.homeScreenStyle = c.getString(13);
    result.checkInButtonType = c.getString(14);
    result.reservationPartner = c.getString(15);
    result.sevenRoomsGroupId = c.getString(16);
    return result;
  }

  /**
   * Returns false for an unknown field id. Each value must already be the exact boxed type of its
   * field, or the cast throws ClassCastException. A null value passes every cast and clears the
   * field.
   */
  @Override public boolean setField(City resource, String fieldId, Object value) {
    if ("name".equals(fieldId)) {
      resource.name = (String) value;
    } else if ("international".equals(fieldId)) {
      resource.international = (Boolean) value;
    } else if ("label".equals(fieldId)) {
      resource.label = (String) value;
    } else if ("rewardsProgramAvailable".equals(fieldId)) {
      resource.rewardsProgramAvailable = (Boolean) value;
    } else if ("rewardsProgramUnavailabilityPromptMessage".equals(fieldId)) {
      resource.rewardsProgramUnavailabilityPromptMessage = (String) value;
    } else if ("alcoholExcluded".equals(fieldId)) {
      resource.alcoholExcluded = (Boolean) value;
    } else if ("defaultEventsTab".equals(fieldId)) {
      resource.defaultEventsTab = (String) value;
    } else if ("eventImageSquare".equals(fieldId)) {
      resource.eventImageSquare = (Boolean) value;
    } else if ("favoriteCode".equals(fieldId)) {
      resource.favoriteCode = (Integer) value;
    } else if ("favoritesSortOrder".equals(fieldId)) {
      resource.favoritesSortOrder = (Integer) value;
    } else if ("homeScreenStyle".equals(fieldId)) {
      resource.homeScreenStyle = (String) value;
    } else if ("checkInButtonType".equals(fieldId)) {
      resource.checkInButtonType = (String) value;
    } else if ("reservationPartner".equals(fieldId)) {
      resource.reservationPartner = (String) value;
    } else if ("sevenRoomsGroupId".equals(fieldId)) {
      resource.sevenRoomsGroupId = (String) value;
    } else {
      return false;
    }
    return true;
  }
}
