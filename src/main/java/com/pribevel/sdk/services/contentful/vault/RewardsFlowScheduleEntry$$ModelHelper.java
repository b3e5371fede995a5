/*
 * Maps the rewards flow schedule entry type between the Vault SQLite store and
 * RewardsFlowScheduleEntry objects. Only startTime and endTime are columns in each per-locale
 * table. The linked RewardsFlow entry is declared as an entry link and is set only through
 * setField under the name "flow". fromCursor therefore fills the two times and leaves flow null.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class RewardsFlowScheduleEntry$$ModelHelper extends ModelHelper<RewardsFlowScheduleEntry> {
  final List<FieldMeta> fields = new ArrayList<>();

  public RewardsFlowScheduleEntry$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("startTime")
        .setName("startTime")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("endTime")
        .setName("endTime")
        .setSqliteType("TEXT")
        .build());
    // The id is "rewardsFlow" but the name is "flow", and setField matches on "flow".
    fields.add(FieldMeta.builder()
        .setId("rewardsFlow")
        .setName("flow")
        .setLinkType("ENTRY")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_cmv3yxjkc0zsb3dty2hlzhvszuvudhj5";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      // The times sit at indices 3 and 4 after the three bookkeeping columns; fromCursor reads
      // them in that order.
      statements.add("CREATE TABLE `entry_cmv3yxjkc0zsb3dty2hlzhvszuvudhj5$"+locale+"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `startTime` TEXT, `endTime` TEXT);");
    }
    return statements;
  }

  @Override public RewardsFlowScheduleEntry fromCursor(Cursor cursor) {
    RewardsFlowScheduleEntry object = new RewardsFlowScheduleEntry();
    setContentType(object, "rewardsFlowScheduleEntry");
    object.startTime = cursor.getString(3);
    object.endTime = cursor.getString(4);
    return object;
  }

  @Override public boolean setField(RewardsFlowScheduleEntry object, String field, Object value) {
    if (field == null) {
      return false;
    }
    switch(field) {
      case "startTime": {
        object.startTime = (String) value;
        return true;
      }
      case "endTime": {
        object.endTime = (String) value;
        return true;
      }
      // Expects a RewardsFlow instance; any other type throws ClassCastException.
      case "flow": {
        object.flow = (RewardsFlow) value;
        return true;
      }
      default: {
        return false;
      }
    }
  }
}
