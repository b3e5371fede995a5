/*
 * Maps HomeCarouselItem objects to and from SQLite rows for the Contentful Vault library. The
 * constructor builds the field metadata list once. getCreateStatements turns the fields that have
 * a SQLite type into one table per locale, fromCursor reads a row back by column position, and
 * setField assigns one field by name. Image and cities appear in the metadata but get no column,
 * so fromCursor leaves them null and only setField fills them.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class HomeCarouselItem$$ModelHelper extends ModelHelper<HomeCarouselItem> {
  /**
   * Filled once in the constructor and returned as is by getFields. Entries with a SQLite type
   * become table columns; the ASSET link and the City array entry do not.
   */
  final List<FieldMeta> fields = new ArrayList<>();

  public HomeCarouselItem$$ModelHelper() {
    super();

    // label
    fields.add(FieldMeta.builder().setId("label").setName("label").setSqliteType("TEXT").build());

    // rank
    fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());

    // headline
    fields.add(FieldMeta.builder().setId("headline").setName("headline").setSqliteType("TEXT").build());

    // subHeadline
    fields.add(FieldMeta.builder().setId("subheadline").setName("subHeadline").setSqliteType("TEXT").build());

    // ctaLink
    fields.add(FieldMeta.builder().setId("ctaLink").setName("ctaLink").setSqliteType("TEXT").build());

    // ctaLinkTargetExternal
    fields.add(FieldMeta.builder().setId("ctaLinkTargetExternal").setName("ctaLinkTargetExternal").setSqliteType("BOOL").build());

    // expiryDate
    fields.add(FieldMeta.builder().setId("expiryDate").setName("expiryDate").setSqliteType("TEXT").build());

    // image
    fields.add(FieldMeta.builder().setId("image").setName("image").setLinkType("ASSET").build());
    // cities
    fields.add(FieldMeta.builder().setId("cities").setName("cities").setArrayType("com.pribevel.sdk.services.contentful.vault.City").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public java.lang.String getTableName() {
    // Base name shared by every per-locale table built in getCreateStatements.
    return "entry_ag9tzunhcm91c2vssxrlbq";
  }

  @Override
  public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> createStatements = new ArrayList<String>();
    // Builds one statement per locale, each table named base$locale, so locales en-US and de-DE
    // give two statements whose table names end in $en-US and $de-DE. Three bookkeeping columns
    // come first, then the seven typed fields in metadata order.
    for (String locale : spaceHelper.getLocales()) {
      String createTableStatement = "" +
            "CREATE TABLE `entry_ag9tzunhcm91c2vssxrlbq$" + locale + "` (" +
              "`remote_id` STRING NOT NULL UNIQUE, " +
              "`created_at` STRING NOT NULL, " +
              "`updated_at` STRING, " +
              "`label` TEXT, " +"`rank` INT" +", " +"`headline` TEXT" +", " +"`subHeadline` TEXT" +", " +"`ctaLink` TEXT" +", " +"`ctaLinkTargetExternal` BOOL" +", " +"`expiryDate` TEXT" +");";
      createStatements.add(createTableStatement);
    }
    return createStatements;
  }

  /**
   * Column positions follow the create statement: remote_id, created_at and updated_at sit at 0 to
   * 2, so label is 3 and expiryDate is 9, and any column change there shifts every index here. The
   * BOOL column is read as an int and gives true only for 1, so 0 or 2 both give false.
   */
  @Override public HomeCarouselItem fromCursor(Cursor cursor) {
    final HomeCarouselItem homeCarouselItem = new HomeCarouselItem();
    // Tags the new object with its content type id before its fields are filled.
    setContentType(homeCarouselItem, "homeCarouselItem");
    // label
    homeCarouselItem.label = cursor.getString(3);
    // rank
    homeCarouselItem.rank = cursor.getInt(4);
    // headline
    homeCarouselItem.headline = cursor.getString(5);
    // subHeadline
    homeCarouselItem.subHeadline = cursor.getString(6);
    // ctaLink
    homeCarouselItem.ctaLink = cursor.getString(7);
    // ctaLinkTargetExternal
    homeCarouselItem.ctaLinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(8));
    // expiryDate
    homeCarouselItem.expiryDate = cursor.getString(9);
    return homeCarouselItem;
  }

  /**
   * Compares fieldId case-sensitively with fixed strings. A match casts the value to the field's
   * type, and a value of another type throws ClassCastException. An unknown id leaves the instance
   * unchanged and returns false.
   */
  @Override public boolean setField(final HomeCarouselItem instance, final String fieldId, Object value) {
    if ("label".equals(fieldId)) {
      instance.label = (String) value;
      return true;
    }
    if ("rank".equals(fieldId)) {
      instance.rank = (Integer) value;
      return true;
    }
    if ("headline".equals(fieldId)) {
      instance.headline = (String) value;
      return true;
    }
    if ("subHeadline".equals(fieldId)) {
      instance.subHeadline = (String) value;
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
    if ("image".equals(fieldId)) {
      instance.image = (Asset) value;
      return true;
    }
    if ("cities".equals(fieldId)) {
      // The cast is unchecked, so the element type is not verified here and a wrong element only
      // fails when it is read.
      instance.cities = (List<City>) value;
      return true;
    }
    return false;
  }

}
