/*
 * Describes the startupPopup content type to the vault library: its field metadata, one SQLite
 * table per locale, and how a stored row or a fetched field value is copied into a StartupPopup.
 * The constructor builds the field list once. getCreateStatements creates columns only for the
 * scalar fields, and fromCursor reads those columns back by position, so the field list, the
 * CREATE column order and the cursor indexes must change together. The link and array fields,
 * banner and cities, get no column and reach the model only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class StartupPopup$$ModelHelper extends ModelHelper<StartupPopup> {
  /**
   * Filled once in the constructor; getFields hands out this same mutable list, so any change made
   * through it is seen by later callers.
   */
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();

  public StartupPopup$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("id")
        .setName("id")
        .setSqliteType("TEXT")
        .build());
    // A link to an asset rather than a stored value, so it has no SQLite type and no column in the
    // create statement.
    fields.add(FieldMeta.builder()
        .setId("banner")
        .setName("banner")
        .setLinkType("ASSET")
        .build());
    // An array of City entries; like banner, it has no column and is only ever set through
    // setField.
    fields.add(FieldMeta.builder()
        .setId("cities")
        .setName("cities")
        .setArrayType("com.pribevel.sdk.services.contentful.vault.City")
        .build());
    fields.add(FieldMeta.builder()
        .setId("link")
        .setName("link")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("linkExternal")
        .setName("linkExternal")
        .setSqliteType("BOOL")
        .build());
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
    fields.add(FieldMeta.builder()
            .setId("rank")
            .setName("rank")
            .setSqliteType("INT")
            .build());
  }

  @Override
  public List<FieldMeta> getFields() {
    return fields;
  }

  @Override
  public String getTableName() {
    return "entry_c3rhcnr1cfbvchvw";
  }

  @Override
  public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> localizedCreateStatements = new ArrayList<String>();
    // One table per locale, named table name plus "$" plus the locale, so locale "en-US" gives
    // `entry_c3rhcnr1cfbvchvw$en-US`; with no locales the list comes back empty.
    for (String locale : spaceHelper.getLocales()) {
      localizedCreateStatements.add("CREATE TABLE `entry_c3rhcnr1cfbvchvw$"+locale
          +"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `id` TEXT, `link` TEXT, `linkExternal` BOOL, `startTime` TEXT, `endTime` TEXT, `rank` INT);");
    }
    return localizedCreateStatements;
  }

  @Override
  public StartupPopup fromCursor(Cursor cursor) {
    StartupPopup nativeModel = new StartupPopup();
    setContentType(nativeModel, "startupPopup");
    // Indexes 0 to 2 hold remote_id, created_at and updated_at, so the model fields start at 3 and
    // follow the create-statement order, ending with rank at 8.
    nativeModel.id = cursor.getString(3);
    nativeModel.link = cursor.getString(4);
    // Only a stored 1 yields true; 0 or any other integer yields false, so linkExternal is never
    // null on this path.
    nativeModel.linkExternal = Integer.valueOf(1).equals(cursor.getInt(5));
    nativeModel.startTime = cursor.getString(6);
    nativeModel.endTime = cursor.getString(7);
    // The int is boxed, so rank is never null when read from a row, though setField may still
    // leave it null.
    nativeModel.rank = cursor.getInt(8);
    return nativeModel;
  }

  @Override
  public boolean setField(StartupPopup model, String fieldName, Object value) {
    // Matches on the field name. A null value clears the field, a value of the wrong type throws
    // ClassCastException, and an unknown or null name changes nothing and returns false.
    if ("id".equals(fieldName)) {
      model.id = (String) value;
      return true;
    } else if ("banner".equals(fieldName)) {
      model.banner = (Asset) value;
      return true;
    } else if ("cities".equals(fieldName)) {
      model.cities = (List<City>) value;
      return true;
    } else if ("link".equals(fieldName)) {
      model.link = (String) value;
      return true;
    } else if ("linkExternal".equals(fieldName)) {
      model.linkExternal = (Boolean) value;
      return true;
    } else if ("startTime".equals(fieldName)) {
      model.startTime = (String) value;
      return true;
    } else if ("endTime".equals(fieldName)) {
      model.endTime = (String) value;
      return true;
    } else if ("rank".equals(fieldName)) {
      model.rank = (Integer) value;
      return true;
    }
    return false;
  }
}
