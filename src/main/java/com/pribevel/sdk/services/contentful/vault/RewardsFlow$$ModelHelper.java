/*
 * Maps the rewards flow entry type, a single text field, between the Vault SQLite store and
 * RewardsFlow objects. It makes one table per locale with that field after the three bookkeeping
 * columns. fromCursor reads the field from index 3, and setField accepts only "flow".
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class RewardsFlow$$ModelHelper extends ModelHelper<RewardsFlow> {
  final List<FieldMeta> fields = new ArrayList<>();

  public RewardsFlow$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("flow")
        .setName("flow")
        .setSqliteType("TEXT")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_cmv3yxjkc0zsb3c";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      statements.add("CREATE TABLE `entry_cmv3yxjkc0zsb3c$"+locale+"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `flow` TEXT);");
    }
    return statements;
  }

  @Override public RewardsFlow fromCursor(Cursor cursor) {
    RewardsFlow object = new RewardsFlow();
    setContentType(object, "rewardsFlow");
    // Index 3 is the first column after remote_id, created_at and updated_at in the create
    // statement.
    object.flow = cursor.getString(3);
    return object;
  }

  @Override public boolean setField(RewardsFlow object, String field, Object value) {
    if (field == null) {
      return false;
    }
    switch(field) {
      case "flow": {
        object.flow = (String) value;
        return true;
      }
      default: {
        return false;
      }
    }
  }
}
