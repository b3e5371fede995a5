/*
 * Describes the venueHours content type to the vault library: fifteen text fields (a title and two
 * hours slots for each weekday), one SQLite table per locale, and the copying of rows and field
 * values into a VenueHours. Every field is a plain TEXT column, so all of them are stored and read
 * back. fromCursor reads them by position, so the field list, the CREATE column order and the
 * cursor indexes must change together. setField accepts the same fifteen names.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class VenueHours$$ModelHelper extends ModelHelper<VenueHours> {
  /**
   * Built once in the constructor; getFields returns this same mutable list on every call.
   */
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();

  public VenueHours$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("title")
        .setName("title")
        .setSqliteType("TEXT")
        .build());
    // Each day has a first slot and a "2" slot. VenueHours.getHours includes a day only when its
    // first slot is non-empty.
    fields.add(FieldMeta.builder()
        .setId("hoursMonday")
        .setName("hoursMonday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursMonday2")
        .setName("hoursMonday2")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursTuesday")
        .setName("hoursTuesday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursTuesday2")
        .setName("hoursTuesday2")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursWednesday")
        .setName("hoursWednesday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursWednesday2")
        .setName("hoursWednesday2")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursThursday")
        .setName("hoursThursday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursThursday2")
        .setName("hoursThursday2")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursFriday")
        .setName("hoursFriday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursFriday2")
        .setName("hoursFriday2")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursSaturday")
        .setName("hoursSaturday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursSaturday2")
        .setName("hoursSaturday2")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursSunday")
        .setName("hoursSunday")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("hoursSunday2")
        .setName("hoursSunday2")
        .setSqliteType("TEXT")
        .build());
  }

  @Override
  public List<FieldMeta> getFields() {
    return fields;
  }

  @Override
  public String getTableName() {
    return "entry_dmvudwvib3vycw";
  }

  @Override
  public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> localizedCreateStatements = new ArrayList<String>();
    // One table per locale, named table name plus "$" plus the locale, with 18 columns: three
    // bookkeeping columns followed by the fifteen fields.
    for (String locale : spaceHelper.getLocales()) {
      localizedCreateStatements.add("CREATE TABLE `entry_dmvudwvib3vycw$"+locale
          +"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `title` TEXT, `hoursMonday` TEXT, `hoursMonday2` TEXT, `hoursTuesday` TEXT, `hoursTuesday2` TEXT, `hoursWednesday` TEXT, `hoursWednesday2` TEXT, `hoursThursday` TEXT, `hoursThursday2` TEXT, `hoursFriday` TEXT, `hoursFriday2` TEXT, `hoursSaturday` TEXT, `hoursSaturday2` TEXT, `hoursSunday` TEXT, `hoursSunday2` TEXT);");
    }
    return localizedCreateStatements;
  }

  @Override
  public VenueHours fromCursor(Cursor cursor) {
    VenueHours nativeModel = new VenueHours();
    setContentType(nativeModel, "venueHours");
    // Indexes 0 to 2 are remote_id, created_at and updated_at, so title is at 3 and hoursSunday2
    // at 17, the last of the 18 columns.
    nativeModel.title = cursor.getString(3);
    // Each day takes two consecutive indexes, first slot then second: Monday uses 4 and 5, and
    // Sunday uses 16 and 17.
    nativeModel.hoursMonday = cursor.getString(4);
    nativeModel.hoursMonday2 = cursor.getString(5);
    nativeModel.hoursTuesday = cursor.getString(6);
    nativeModel.hoursTuesday2 = cursor.getString(7);
    nativeModel.hoursWednesday = cursor.getString(8);
    nativeModel.hoursWednesday2 = cursor.getString(9);
    nativeModel.hoursThursday = cursor.getString(10);
    nativeModel.hoursThursday2 = cursor.getString(11);
    nativeModel.hoursFriday = cursor.getString(12);
    nativeModel.hoursFriday2 = cursor.getString(13);
    nativeModel.hoursSaturday = cursor.getString(14);
    nativeModel.hoursSaturday2 = cursor.getString(15);
    nativeModel.hoursSunday = cursor.getString(16);
    nativeModel.hoursSunday2 = cursor.getString(17);
    return nativeModel;
  }

  @Override
  public boolean setField(VenueHours model, String fieldName, Object value) {
    // Matches the field name. A null value clears the field, and a non-String value throws
    // ClassCastException.
    if ("title".equals(fieldName)) {
      model.title = (String) value;
      return true;
    } else if ("hoursMonday".equals(fieldName)) {
      model.hoursMonday = (String) value;
      return true;
    } else if ("hoursMonday2".equals(fieldName)) {
      model.hoursMonday2 = (String) value;
      return true;
    } else if ("hoursTuesday".equals(fieldName)) {
      model.hoursTuesday = (String) value;
      return true;
    } else if ("hoursTuesday2".equals(fieldName)) {
      model.hoursTuesday2 = (String) value;
      return true;
    } else if ("hoursWednesday".equals(fieldName)) {
      model.hoursWednesday = (String) value;
      return true;
    } else if ("hoursWednesday2".equals(fieldName)) {
      model.hoursWednesday2 = (String) value;
      return true;
    } else if ("hoursThursday".equals(fieldName)) {
      model.hoursThursday = (String) value;
      return true;
    } else if ("hoursThursday2".equals(fieldName)) {
      model.hoursThursday2 = (String) value;
      return true;
    } else if ("hoursFriday".equals(fieldName)) {
      model.hoursFriday = (String) value;
      return true;
    } else if ("hoursFriday2".equals(fieldName)) {
      model.hoursFriday2 = (String) value;
      return true;
    } else if ("hoursSaturday".equals(fieldName)) {
      model.hoursSaturday = (String) value;
      return true;
    } else if ("hoursSaturday2".equals(fieldName)) {
      model.hoursSaturday2 = (String) value;
      return true;
    } else if ("hoursSunday".equals(fieldName)) {
      model.hoursSunday = (String) value;
      return true;
    } else if ("hoursSunday2".equals(fieldName)) {
      model.hoursSunday2 = (String) value;
      return true;
    }
    // Reached for any name outside the fifteen, including a null fieldName, because equals is
    // called on the literal; the model is left unchanged.
    return false;
  }
}
