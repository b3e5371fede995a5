/*
 * Lets Contentful Vault persist rewardsFlowSchedule entries. Only name has a column. entries is a
 * list of links filled in later through setField, so an object from fromCursor carries just its
 * name until the links are attached. Tables are created per space locale.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class RewardsFlowSchedule$$ModelHelper extends ModelHelper<RewardsFlowSchedule> {
  final List<FieldMeta> fields = new ArrayList<>();

  public RewardsFlowSchedule$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("name")
        .setName("name")
        .setSqliteType("TEXT")
        .build());
    // A list of entry links. It gets no column; the entries arrive through setField.
    fields.add(FieldMeta.builder()
        .setId("entries")
        .setName("entries")
        .setArrayType(RewardsFlowScheduleEntry.class.getName())
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    // The same base name prefixes each per-locale table created below.
    return "entry_cmv3yxjkc0zsb3dty2hlzhvszq";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      // Four columns: the three bookkeeping columns, then name at index 3, the index fromCursor
      // reads.
      statements.add("CREATE TABLE `entry_cmv3yxjkc0zsb3dty2hlzhvszq$"+locale+"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `name` TEXT);");
    }
    return statements;
  }

  /**
   * name is at index 3. entries stay null until the links are attached through setField.
   */
  @Override public RewardsFlowSchedule fromCursor(Cursor cursor) {
    RewardsFlowSchedule object = new RewardsFlowSchedule();
    // Records the content type id "rewardsFlowSchedule" on the new object.
    setContentType(object, "rewardsFlowSchedule");
    object.name = cursor.getString(3);
    return object;
  }

  @Override public boolean setField(RewardsFlowSchedule object, String field, Object value) {
    // This check is required because a switch on a null String throws NullPointerException.
    if (field == null) {
      return false;
    }
    switch(field) {
      case "name": {
        object.name = (String) value;
        return true;
      }
      case "entries": {
        // The cast checks only that the value is a List, not its element types; a non-list value
        // throws ClassCastException.
        object.entries = (List<RewardsFlowScheduleEntry>) value;
        return true;
      }
      default: {
        // Unknown names return false to tell the caller the field was not set.
        return false;
      }
    }
  }
}
