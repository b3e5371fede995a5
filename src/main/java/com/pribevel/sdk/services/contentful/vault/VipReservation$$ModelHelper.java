/*
 * Maps the VipReservation content type onto a local SQLite store and back. The constructor fills a
 * fixed list of field descriptors, getCreateStatements emits one table per locale, fromCursor
 * rebuilds an object from a row, and setField assigns a single fetched value by field key. The
 * column order in the create statement, the descriptor order and the cursor indices in fromCursor
 * must agree, so adding or reordering a field means changing all three together.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class VipReservation$$ModelHelper extends ModelHelper<VipReservation> {
  final List<FieldMeta> fields = new ArrayList<>();

  public VipReservation$$ModelHelper() {
    fields.add(FieldMeta.builder().setId("title").setName("title").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("code").setName("code").setSqliteType("INT").build());
    fields.add(FieldMeta.builder().setId("menuGroupTitle").setName("menuGroupTitle").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("menuItemTitle").setName("menuItemTitle").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("actionUrl").setName("actionUrl").setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_dmlwumvzzxj2yxrpb25z";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> strings = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      StringBuilder builder = new StringBuilder();
      // Each locale gets its own table, named with the base name, a $ and the locale, so locale
      // en-US gives the base name followed by $en-US. An empty locale list yields no statements.
      builder.append("CREATE TABLE `").append(getTableName()).append("$").append(locale).append( "` (");
      builder.append("`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `title` TEXT, `code` INT, `menuGroupTitle` TEXT, `menuItemTitle` TEXT, `actionUrl` TEXT");
      builder.append(");");
      strings.add(builder.toString());
    }
    return strings;
  }

  @Override public VipReservation fromCursor(Cursor cursor) {
    VipReservation result = new VipReservation();
    setContentType(result, "vipReservations");
    // Indices 0 to 2 hold remote_id, created_at and updated_at, so the content fields start at
    // index 3, in create-statement order.
    result.title = cursor.getString(3);
    result.code = cursor.getInt(4);
    result.menuGroupTitle = cursor.getString(5);
    result.menuItemTitle = cursor.getString(6);
    result.actionUrl = cursor.getString(7);
    return result;
  }

  /**
   * Returns false for any key it does not handle, including null, so callers can tell an unknown
   * field apart. A value of the wrong type throws ClassCastException at the cast.
   */
  @Override public boolean setField(VipReservation object, String fieldId, Object fieldValue) {
    if ("title".equals(fieldId)) {
      object.title = (String) fieldValue;
      return true;
    }

    if ("code".equals(fieldId)) {
      object.code = (Integer) fieldValue;
      return true;
    }

    if ("menuGroupTitle".equals(fieldId)) {
      object.menuGroupTitle = (String) fieldValue;
      return true;
    }

    if ("menuItemTitle".equals(fieldId)) {
      object.menuItemTitle = (String) fieldValue;
      return true;
    }

    if ("actionUrl".equals(fieldId)) {
      object.actionUrl = (String) fieldValue;
      return true;
    }

    return false;
  }
}
