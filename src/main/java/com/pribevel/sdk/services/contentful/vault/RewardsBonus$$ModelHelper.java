/*
 * Maps the rewards bonus entry type between the Vault SQLite store and RewardsBonus objects. The
 * constructor declares nine fields. Seven of them become columns in each per-locale table from
 * getCreateStatements; the image asset link and the cities array are filled only through setField.
 * fromCursor reads the seven columns back by position, converting the stored BOOL to a Boolean.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class RewardsBonus$$ModelHelper extends ModelHelper<RewardsBonus> {
  final List<FieldMeta> fields = new ArrayList<>();

  public RewardsBonus$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("title")
        .setName("title")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("description")
        .setName("description")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("location")
        .setName("location")
        .setSqliteType("TEXT")
        .build());
    // Declared as an asset link, so it gets no column.
    fields.add(FieldMeta.builder()
        .setId("image")
        .setName("image")
        .setLinkType("ASSET")
        .build());
    // Declared as an array of City entries, so it gets no column.
    fields.add(FieldMeta.builder()
        .setId("cities")
        .setName("cities")
        .setArrayType("com.pribevel.sdk.services.contentful.vault.City")
        .build());
    fields.add(FieldMeta.builder()
        .setId("rank")
        .setName("rank")
        .setSqliteType("INT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("ctaTitle")
        .setName("ctaTitle")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("ctaLink")
        .setName("ctaLink")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("ctaLinkTargetExternal")
        .setName("ctaLinkTargetExternal")
        .setSqliteType("BOOL")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_cmv3yxjkc0jvbnvz";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      // With three bookkeeping columns first, title sits at index 3 and ctaLinkTargetExternal at
      // index 9. The indices in fromCursor must follow this order.
      statements.add("CREATE TABLE `entry_cmv3yxjkc0jvbnvz$"+locale+"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `title` TEXT, `description` TEXT, `location` TEXT, `rank` INT, `ctaTitle` TEXT, `ctaLink` TEXT, `ctaLinkTargetExternal` BOOL);");
    }
    return statements;
  }

  @Override public RewardsBonus fromCursor(Cursor cursor) {
    RewardsBonus object = new RewardsBonus();
    setContentType(object, "rewardsBonus");
    object.title = cursor.getString(3);
    object.description = cursor.getString(4);
    object.location = cursor.getString(5);
    // rank is stored as INT, so it is read with getInt, not getString like its neighbours.
    object.rank = cursor.getInt(6);
    object.ctaTitle = cursor.getString(7);
    object.ctaLink = cursor.getString(8);
    // Boxes the column's int and compares it with 1: a stored 1 gives true, and 0 or any other
    // number gives false.
    object.ctaLinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(9));
    return object;
  }

  /**
   * The value must match the field's type: String for the text fields, Asset for image, a List of
   * City for cities, Integer for rank and Boolean for ctaLinkTargetExternal. A wrong type throws
   * ClassCastException. A null or unknown name returns false.
   */
  @Override public boolean setField(RewardsBonus object, String field, Object value) {
    if (field == null) {
      return false;
    }
    switch(field) {
      case "title": {
        object.title = (String) value;
        return true;
      }
      case "description": {
        object.description = (String) value;
        return true;
      }
      case "location": {
        object.location = (String) value;
        return true;
      }
      case "image": {
        object.image = (Asset) value;
        return true;
      }
      case "cities": {
        object.cities = (List<City>) value;
        return true;
      }
      case "rank": {
        object.rank = (Integer) value;
        return true;
      }
      case "ctaTitle": {
        object.ctaTitle = (String) value;
        return true;
      }
      case "ctaLink": {
        object.ctaLink = (String) value;
        return true;
      }
      case "ctaLinkTargetExternal": {
        object.ctaLinkTargetExternal = (Boolean) value;
        return true;
      }
      default: {
        return false;
      }
    }
  }
}
