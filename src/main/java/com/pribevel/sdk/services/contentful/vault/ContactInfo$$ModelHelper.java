/*
 * Tells Contentful Vault how to store contactInfo entries. The FieldMeta list describes each
 * field, getCreateStatements builds one table per space locale, fromCursor rebuilds an object from
 * a row, and setField assigns a value by field name. Thirteen fields get columns, twelve TEXT and
 * location as a BLOB, while city is assigned only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps ContactInfo to one SQLite table per locale. The location map is kept in a BLOB column; the
 * city is an entry link with no column. The field list, create statement and fromCursor indexes
 * must name the same columns in the same order.
 */
public final class ContactInfo$$ModelHelper extends ModelHelper<ContactInfo> {
  /**
   * Filled once in the constructor; getFields hands out this same list rather than a copy.
   */
  final List<FieldMeta> fields = new ArrayList<>();

  public ContactInfo$$ModelHelper() {
    // Each name here matches a column name in the create statement.
    fields.add(FieldMeta.builder().setId("address1").setName("address1").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("address2").setName("address2").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("stateProvince").setName("stateProvince").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("country").setName("country").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("postalCode").setName("postalCode").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("location").setName("location").setSqliteType("BLOB").build());
    fields.add(FieldMeta.builder().setId("timezone").setName("timezone").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("email").setName("email").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("phoneNumber").setName("phoneNumber").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("website").setName("website").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("facebook").setName("facebook").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("instagram").setName("instagram").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("tiktok").setName("tiktok").setSqliteType("TEXT").build());
    // A link with no SQLite type, so it has no column in the table.
    fields.add(FieldMeta.builder().setId("city").setName("city").setLinkType("ENTRY").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    // Base name only; each locale's table appends "$" and the locale code.
    return "entry_y29udgfjdeluzm8";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    // One table per locale; an empty locale list creates no tables.
    for (String locale : spaceHelper.getLocales()) {
      // The three bookkeeping columns come first, with remote_id unique per table, followed by the
      // fields in FieldMeta order.
      statements.add("CREATE TABLE `entry_y29udgfjdeluzm8$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `address1` TEXT, `address2` TEXT, `stateProvince` TEXT, `country` TEXT, `postalCode` TEXT, `location` BLOB, `timezone` TEXT, `email` TEXT, `phoneNumber` TEXT, `website` TEXT, `facebook` TEXT, `instagram` TEXT, `tiktok` TEXT);");
    }
    return statements;
  }

  /**
   * Columns 0-2 hold remote_id, created_at and updated_at. city stays null until the link is
   * attached through setField.
   */
  @Override public ContactInfo fromCursor(Cursor cursor) {
    // setContentType records the Contentful content type id "contactInfo" on the new object.
    ContactInfo object = new ContactInfo();
    setContentType(object, "contactInfo");
    // address1 is index 3, the first column after the bookkeeping columns, and the indexes run up
    // to tiktok at 15.
    object.address1 = cursor.getString(3);
    object.address2 = cursor.getString(4);
    object.stateProvince = cursor.getString(5);
    object.country = cursor.getString(6);
    object.postalCode = cursor.getString(7);
    // The location map is deserialized from the BLOB at index 8; the cast checks only that the
    // value is a Map, not its entry types.
    object.location = (Map<String, Object>) fieldFromBlob(Serializable.class, cursor, 8);
    object.timezone = cursor.getString(9);
    object.email = cursor.getString(10);
    object.phoneNumber = cursor.getString(11);
    object.website = cursor.getString(12);
    object.facebook = cursor.getString(13);
    object.instagram = cursor.getString(14);
    object.tiktok = cursor.getString(15);
    return object;
  }

  /**
   * A null or unknown field name matches no branch and returns false, so the caller can tell that
   * nothing was set; a value of the wrong type throws ClassCastException.
   */
  @Override public boolean setField(ContactInfo object, String field, Object value) {
    if ("address1".equals(field)) {
      object.address1 = (String) value;
    } else if ("address2".equals(field)) {
      object.address2 = (String) value;
    } else if ("stateProvince".equals(field)) {
      object.stateProvince = (String) value;
    } else if ("country".equals(field)) {
      object.country = (String) value;
    } else if ("postalCode".equals(field)) {
      object.postalCode = (String) value;
    } else if ("location".equals(field)) {
      object.location = (Map<String, Object>) value;
    } else if ("timezone".equals(field)) {
      object.timezone = (String) value;
    } else if ("email".equals(field)) {
      object.email = (String) value;
    } else if ("phoneNumber".equals(field)) {
      object.phoneNumber = (String) value;
    } else if ("website".equals(field)) {
      object.website = (String) value;
    } else if ("facebook".equals(field)) {
      object.facebook = (String) value;
    } else if ("instagram".equals(field)) {
      object.instagram = (String) value;
    } else if ("tiktok".equals(field)) {
      object.tiktok = (String) value;
    } else if ("city".equals(field)) {
      // The linked City is assigned here once it has been resolved.
      object.city = (City) value;
    } else {
      return false;
    }
    return true;
  }
}
