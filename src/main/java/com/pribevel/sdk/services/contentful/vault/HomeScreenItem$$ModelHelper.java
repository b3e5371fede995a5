/*
 * Maps HomeScreenItem objects to and from per-locale SQLite tables for the Contentful Vault
 * library. Field metadata is built once in the constructor. getCreateStatements makes one table
 * per locale from the typed fields, fromCursor reads a row by position, and setField assigns a
 * field by name. Image and cities have no column, so only setField sets them.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class HomeScreenItem$$ModelHelper extends ModelHelper<HomeScreenItem> {
  /**
   * Metadata order lists image and cities between label and rank, but as untyped link and array
   * entries they add no column and shift no cursor index.
   */
  final List<FieldMeta> fields = new ArrayList<>();

  public HomeScreenItem$$ModelHelper() {
    super();

    // label
    fields.add(FieldMeta.builder().setId("label").setName("label").setSqliteType("TEXT").build());

    // image
    fields.add(FieldMeta.builder().setId("image").setName("image").setLinkType("ASSET").build());
    // cities
    fields.add(FieldMeta.builder().setId("cities").setName("cities").setArrayType("com.pribevel.sdk.services.contentful.vault.City").build());

    // rank
    fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());

    // ctaLink
    fields.add(FieldMeta.builder().setId("ctaLink").setName("ctaLink").setSqliteType("TEXT").build());

    // ctaLinkTargetExternal
    fields.add(FieldMeta.builder().setId("ctaLinkTargetExternal").setName("ctaLinkTargetExternal").setSqliteType("BOOL").build());

    // expiryDate
    fields.add(FieldMeta.builder().setId("expiryDate").setName("expiryDate").setSqliteType("TEXT").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public java.lang.String getTableName() {
    return "entry_ag9tzvnjcmvlbkl0zw0";
  }

  @Override
  public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> createStatements = new ArrayList<String>();
    // Gives one CREATE TABLE per locale, named base$locale, with the three bookkeeping columns
    // followed by label, rank, ctaLink, ctaLinkTargetExternal and expiryDate.
    for (String locale : spaceHelper.getLocales()) {
      String createTableStatement = "" +
            "CREATE TABLE `entry_ag9tzvnjcmvlbkl0zw0$" + locale + "` (" +
              "`remote_id` STRING NOT NULL UNIQUE, " +
              "`created_at` STRING NOT NULL, " +
              "`updated_at` STRING, " +
              "`label` TEXT, " +"`rank` INT" +", " +"`ctaLink` TEXT" +", " +"`ctaLinkTargetExternal` BOOL" +", " +"`expiryDate` TEXT" +");";
      createStatements.add(createTableStatement);
    }
    return createStatements;
  }

  /**
   * Indices follow the create statement: bookkeeping takes 0 to 2, so label is 3, rank 4, ctaLink
   * 5, the flag 6 and expiryDate 7. The flag is true only when its int is 1.
   */
  @Override public HomeScreenItem fromCursor(Cursor cursor) {
    final HomeScreenItem homeScreenItem = new HomeScreenItem();
    setContentType(homeScreenItem, "homeScreenItem");
    // label
    homeScreenItem.label = cursor.getString(3);
    // rank
    homeScreenItem.rank = cursor.getInt(4);
    // ctaLink
    homeScreenItem.ctaLink = cursor.getString(5);
    // ctaLinkTargetExternal
    homeScreenItem.ctaLinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(6));
    // expiryDate
    homeScreenItem.expiryDate = cursor.getString(7);
    return homeScreenItem;
  }

  /**
   * Case-sensitive match on fieldId, then a cast to the field's type, which throws
   * ClassCastException on a mismatched value. Returns false, changing nothing, for an unknown id.
   */
  @Override public boolean setField(final HomeScreenItem instance, final String fieldId, Object value) {
    if ("label".equals(fieldId)) {
      instance.label = (String) value;
      return true;
    }
    if ("image".equals(fieldId)) {
      instance.image = (Asset) value;
      return true;
    }
    if ("cities".equals(fieldId)) {
      // Unchecked cast; the list's elements are not checked here.
      instance.cities = (List<City>) value;
      return true;
    }
    if ("rank".equals(fieldId)) {
      instance.rank = (Integer) value;
      return true;
    }
    if ("ctaLink".equals(fieldId)) {
      instance.ctaLink = (String) value;
      return true;
    }
    if ("ctaLinkTargetExternal".equals(fieldId)) {
      instance.ctaLinkTargetExternal = (Boolean) value;
      return true;
    }
    if ("expiryDate".equals(fieldId)) {
      instance.expiryDate = (String) value;
      return true;
    }
    return false;
  }

}
