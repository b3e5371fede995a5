/*
 * Lets Contentful Vault persist htmlLandingPage entries. They have three TEXT fields, id, title
 * and htmlContent. There is one table per space locale, rows are read back by fixed column index,
 * and values are assigned by field name.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps HtmlLandingPage to one SQLite table per locale; all three fields are text columns.
 */
public final class HtmlLandingPage$$ModelHelper extends ModelHelper<HtmlLandingPage> {
  final List<FieldMeta> fields = new ArrayList<>();

  public HtmlLandingPage$$ModelHelper() {
    // This id is a content field of its own, separate from the remote_id bookkeeping column.
    fields.add(FieldMeta.builder().setId("id").setName("id").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("title").setName("title").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("htmlContent").setName("htmlContent").setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    // The same base name prefixes each per-locale table in getCreateStatements.
    return "entry_ahrtbexhbmrpbmdqywdl";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      // The columns are remote_id, created_at and updated_at, then id, title and htmlContent,
      // which matches indexes 3 to 5 in fromCursor.
      statements.add("CREATE TABLE `entry_ahrtbexhbmrpbmdqywdl$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `id` TEXT, `title` TEXT, `htmlContent` TEXT);");
    }
    return statements;
  }

  /**
   * Columns 0-2 are remote_id, created_at and updated_at; the fields follow from index 3.
   */
  @Override public HtmlLandingPage fromCursor(Cursor cursor) {
    HtmlLandingPage object = new HtmlLandingPage();
    // Records the content type id "htmlLandingPage" on the new object.
    setContentType(object, "htmlLandingPage");
    object.id = cursor.getString(3);
    object.title = cursor.getString(4);
    object.htmlContent = cursor.getString(5);
    return object;
  }

  /**
   * A null or unknown field returns false; a non-String value throws ClassCastException.
   */
  @Override public boolean setField(HtmlLandingPage object, String field, Object value) {
    if ("id".equals(field)) {
      object.id = (String) value;
    } else if ("title".equals(field)) {
      object.title = (String) value;
    } else if ("htmlContent".equals(field)) {
      object.htmlContent = (String) value;
    } else {
      return false;
    }
    return true;
  }
}
