/*
 * Maps exclusion date entries between per-locale SQLite tables and ExclusionDateEntry objects. The
 * constructor registers the single date field. getCreateStatements builds one table per locale.
 * fromCursor reads a stored row back, and setField assigns the date by field id.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "cast" })
public final class ExclusionDateEntry$$ModelHelper extends ModelHelper<ExclusionDateEntry> {
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();
  public ExclusionDateEntry$$ModelHelper() {
    this.fields.add(FieldMeta.builder().setId("date").setName("date")
        .setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() { return fields; }

  @Override public String getTableName() { return "entry_zxhjbhvzaw9urgf0zuvudhj5"; }

  @Override public List<String> getCreateStatements(final SpaceHelper helper) {
    final List<String> list = new ArrayList<String>();
    for (String code :helper.getLocales()) {
      // Each locale code is appended after a dollar sign, so every locale gets its own table, and
      // the date column comes after the three bookkeeping columns.
      list.add("CREATE TABLE `entry_zxhjbhvzaw9urgf0zuvudhj5$" + code + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `date` TEXT);");
    }
    return list;
  }

  @Override public ExclusionDateEntry fromCursor(final Cursor cursor) {
    final ExclusionDateEntry object = new ExclusionDateEntry();
    setContentType(object, "exclusionDateEntry");
    // Index 3 is date because columns 0 to 2 are remote_id, created_at and updated_at in the
    // CREATE statement.
    object.date = cursor.getString(3);
    return object;
  }

  @Override public boolean setField(final ExclusionDateEntry object, final String field,
      final Object value) {
    if ("date".equals(field)) {
      object.date = (String) value;
      return true;
    }
    return false;
  }
}
