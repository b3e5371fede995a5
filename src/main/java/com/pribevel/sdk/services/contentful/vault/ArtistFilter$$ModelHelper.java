/*
 * Describes the ArtistFilter content type to Contentful Vault: its two text fields, its table
 * name, one table per locale, and how a row or a synced field value is copied into an
 * ArtistFilter.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class ArtistFilter$$ModelHelper extends ModelHelper<ArtistFilter> {
  final List<FieldMeta> fields = new ArrayList<>();

  /**
   * Field order here must match the column order in getCreateStatements and the cursor indexes in
   * fromCursor.
   */
  public ArtistFilter$$ModelHelper() {
    fields.add(FieldMeta.builder().setId("artistName").setName("artistName").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("slug").setName("slug").setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_yxj0axn0rmlsdgvy";
  }

  /**
   * Each locale gets its own table, named by appending a dollar sign and the locale to the table
   * name, with three metadata columns before the fields.
   */
  @Override public List<String> getCreateStatements(SpaceHelper helper) {
    List<String> list = new ArrayList<>();
    for (String locale : helper.getLocales()) {
      list.add("CREATE TABLE `entry_yxj0axn0rmlsdgvy$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `artistName` TEXT, `slug` TEXT);");
    }
    return list;
  }

  @Override public ArtistFilter fromCursor(Cursor c) {
    ArtistFilter result = new ArtistFilter();
    setContentType(result, "artistFilter");
    // columns 0-2 hold remote_id, created_at and updated_at
    result.artistName = c.getString(3);
    result.slug = c.getString(4);
    return result;
  }

  /**
   * Returns false for any other field id; a value that is not a String fails the cast.
   */
  @Override public boolean setField(ArtistFilter resource, String fieldId, Object value) {
    if ("artistName".equals(fieldId)) {
      resource.artistName = (String) value;
    } else if ("slug".equals(fieldId)) {
      resource.slug = (String) value;
    } else {
      return false;
    }
    return true;
  }
}
