/*
 * Maps the promotion banner entry type between the Vault SQLite store and PromotionBanner objects.
 * The constructor fills the field list that getFields returns, and getCreateStatements builds one
 * table per locale from the base name that getTableName returns. fromCursor rebuilds an object
 * from a row by column position, and setField assigns one named value at a time. Only the five
 * text fields get columns; bannerImage and cities reach the object only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class PromotionBanner$$ModelHelper extends ModelHelper<PromotionBanner> {
  /**
   * Filled once in the constructor, and getFields returns this same list instance, so a caller
   * that changes it changes what later calls see.
   */
  final List<FieldMeta> fields = new ArrayList<>();

  public PromotionBanner$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("id")
        .setName("id")
        .setSqliteType("TEXT")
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
        .setId("title")
        .setName("title")
        .setSqliteType("TEXT")
        .build());
    // Declared with a link type instead of a SQLite type, so the create statement below has no
    // column for it; the same holds for cities, which is declared as an array of City.
    fields.add(FieldMeta.builder()
        .setId("bannerImage")
        .setName("bannerImage")
        .setLinkType("ASSET")
        .build());
    fields.add(FieldMeta.builder()
        .setId("promotionLink")
        .setName("promotionLink")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("cities")
        .setName("cities")
        .setArrayType("com.pribevel.sdk.services.contentful.vault.City")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_chjvbw90aw9uqmfubmvyrxzlbnrzu21hbgw";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      // Each locale gets its own table named base + "$" + locale, so locales "en" and "de" give
      // two statements. The first three columns are bookkeeping, so entry fields start at index 3.
      statements.add("CREATE TABLE `entry_chjvbw90aw9uqmfubmvyrxzlbnrzu21hbgw$"+locale+"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `id` TEXT, `startTime` TEXT, `endTime` TEXT, `title` TEXT, `promotionLink` TEXT);");
    }
    return statements;
  }

  @Override public PromotionBanner fromCursor(Cursor cursor) {
    PromotionBanner object = new PromotionBanner();
    setContentType(object, "promotionBannerEventsSmall");
    // Indices 3 to 7 follow the column order in the create statement above; adding or reordering a
    // column there means changing these indices to match.
    object.id = cursor.getString(3);
    object.startTime = cursor.getString(4);
    object.endTime = cursor.getString(5);
    object.title = cursor.getString(6);
    object.promotionLink = cursor.getString(7);
    return object;
  }

  /**
   * Matches on the field name; the value must have the field's type or the cast throws
   * ClassCastException. A null or unknown name returns false and leaves the object unchanged.
   */
  @Override public boolean setField(PromotionBanner object, String field, Object value) {
    if (field == null) {
      return false;
    }
    switch(field) {
      case "id": {
        object.id = (String) value;
        return true;
      }
      case "startTime": {
        object.startTime = (String) value;
        return true;
      }
      case "endTime": {
        object.endTime = (String) value;
        return true;
      }
      case "title": {
        object.title = (String) value;
        return true;
      }
      case "bannerImage": {
        object.bannerImage = (Asset) value;
        return true;
      }
      case "promotionLink": {
        object.promotionLink = (String) value;
        return true;
      }
      case "cities": {
        object.cities = (List<City>) value;
        return true;
      }
      default: {
        return false;
      }
    }
  }
}
