/*
 * Maps holiday filter entries between per-locale SQLite tables and HolidayFilter objects. The
 * constructor registers the holidayName and slug text fields. getCreateStatements builds one table
 * per locale. fromCursor reads both columns back by position, and setField assigns either field by
 * id.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "cast" })
public final class HolidayFilter$$ModelHelper extends ModelHelper<HolidayFilter> {
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();
  public HolidayFilter$$ModelHelper() {
    this.fields.add(FieldMeta.builder().setId("holidayName").setName("holidayName")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("slug").setName("slug")
        .setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() { return fields; }

  @Override public String getTableName() { return "entry_ag9sawrheq"; }

  @Override public List<String> getCreateStatements(final SpaceHelper helper) {
    final List<String> list = new ArrayList<String>();
    for (String code :helper.getLocales()) {
      // Columns 0 to 2 are the bookkeeping columns, so holidayName lands at index 3 and slug at 4,
      // the indexes fromCursor reads.
      list.add("CREATE TABLE `entry_ag9sawrheq$" + code + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `holidayName` TEXT, `slug` TEXT);");
    }
    return list;
  }

  @Override public HolidayFilter fromCursor(final Cursor cursor) {
    final HolidayFilter object = new HolidayFilter();
    // The content type given here is "holiday", which is not the class name.
    setContentType(object, "holiday");
    object.holidayName = cursor.getString(3);
    object.slug = cursor.getString(4);
    return object;
  }

  // Returns true after assigning a known id. Any other id returns false with the object unchanged.
  @Override public boolean setField(final HolidayFilter object, final String field,
      final Object value) {
    if ("holidayName".equals(field)) {
      object.holidayName = (String) value;
      return true;
    }
    if ("slug".equals(field)) {
      object.slug = (String) value;
      return true;
    }
    return false;
  }
}
