/*
 * Maps happening and delivery entries between per-locale SQLite tables and HappeningDelivery
 * objects. The constructor lists every field's metadata. Plain text, integer, boolean and
 * string-array fields get table columns that fromCursor reads back by position. Linked entries,
 * linked assets and lists of them have no column and reach the object only through setField. The
 * field ids, the column list in getCreateStatements, the cursor indexes in fromCursor and the
 * branches of setField must stay in step when a field is added or moved.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "cast" })
public final class HappeningDelivery$$ModelHelper extends ModelHelper<HappeningDelivery> {
  // Each helper instance builds its own list, and getFields hands out that same list rather than a
  // copy.
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();
  public HappeningDelivery$$ModelHelper() {
    this.fields.add(FieldMeta.builder().setId("id").setName("id")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("category").setName("category")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("name").setName("name")
        .setSqliteType("TEXT").build());
    // venue is a link to another entry rather than a stored value, so it has no column in the
    // CREATE statement.
    this.fields.add(FieldMeta.builder().setId("venue").setName("venue")
        .setLinkType("ENTRY").build());
    this.fields.add(FieldMeta.builder().setId("startTime").setName("startTime")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("endTime").setName("endTime")
        .setSqliteType("TEXT").build());
    // The string list is stored as a single BLOB column and rebuilt in fromCursor through
    // fieldFromBlob.
    this.fields.add(FieldMeta.builder().setId("daysOfWeek").setName("daysOfWeek")
        .setSqliteType("BLOB").setArrayType("java.lang.String").build());
    this.fields.add(FieldMeta.builder().setId("description").setName("description")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("subCopy").setName("subCopy")
        .setSqliteType("TEXT").build());
    // carouselImage, gallery, holidays and exclusionDates are links or arrays of links without a
    // SQLite type, so none of them appears in the table.
    this.fields.add(FieldMeta.builder().setId("carouselImage").setName("carouselImage")
        .setLinkType("ASSET").build());
    this.fields.add(FieldMeta.builder().setId("gallery").setName("gallery")
        .setArrayType("com.contentful.vault.Asset").build());
    this.fields.add(FieldMeta.builder().setId("videoLink").setName("videoLink")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("holidays").setName("holidays")
        .setArrayType("com.pribevel.sdk.services.contentful.vault.HolidayFilter").build());
    // rank is stored as INT and read with getInt, while the model field is an Integer.
    this.fields.add(FieldMeta.builder().setId("rank").setName("rank")
        .setSqliteType("INT").build());
    this.fields.add(FieldMeta.builder().setId("tags").setName("tags")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("shareLink").setName("shareLink")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("price").setName("price")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("cta1Title").setName("cta1Title")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("cta1Link").setName("cta1Link")
        .setSqliteType("TEXT").build());
    // The three CTA target flags are BOOL columns read back as integers in fromCursor.
    this.fields.add(FieldMeta.builder().setId("cta1LinkTargetExternal").setName("cta1LinkTargetExternal")
        .setSqliteType("BOOL").build());
    this.fields.add(FieldMeta.builder().setId("cta2Title").setName("cta2Title")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("cta2Link").setName("cta2Link")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("cta2LinkTargetExternal").setName("cta2LinkTargetExternal")
        .setSqliteType("BOOL").build());
    this.fields.add(FieldMeta.builder().setId("cta3Title").setName("cta3Title")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("cta3Link").setName("cta3Link")
        .setSqliteType("TEXT").build());
    this.fields.add(FieldMeta.builder().setId("cta3LinkTargetExternal").setName("cta3LinkTargetExternal")
        .setSqliteType("BOOL").build());
    this.fields.add(FieldMeta.builder().setId("exclusionDates").setName("exclusionDates")
        .setArrayType("com.pribevel.sdk.services.contentful.vault.ExclusionDateEntry").build());
  }

  @Override public List<FieldMeta> getFields() { return fields; }

  @Override public String getTableName() { return "entry_agfwcgvuaw5nrgvsaxzlcnk"; }

  // Returns one CREATE TABLE statement per locale from the SpaceHelper, so an empty locale list
  // yields an empty list.
  @Override public List<String> getCreateStatements(final SpaceHelper helper) {
    final List<String> list = new ArrayList<String>();
    for (String code :helper.getLocales()) {
      // The column order here sets the cursor indexes used in fromCursor: the three bookkeeping
      // columns at 0 to 2, then id at 3 through cta3LinkTargetExternal at 24.
      list.add("CREATE TABLE `entry_agfwcgvuaw5nrgvsaxzlcnk$" + code + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `id` TEXT, `category` TEXT, `name` TEXT, `startTime` TEXT, `endTime` TEXT, `daysOfWeek` BLOB, `description` TEXT, `subCopy` TEXT, `videoLink` TEXT, `rank` INT, `tags` TEXT, `shareLink` TEXT, `price` TEXT, `cta1Title` TEXT, `cta1Link` TEXT, `cta1LinkTargetExternal` BOOL, `cta2Title` TEXT, `cta2Link` TEXT, `cta2LinkTargetExternal` BOOL, `cta3Title` TEXT, `cta3Link` TEXT, `cta3LinkTargetExternal` BOOL);");
    }
    return list;
  }

  // Fills only the column-backed fields. venue, carouselImage, gallery, holidays and
  // exclusionDates stay null here.
  @Override public HappeningDelivery fromCursor(final Cursor cursor) {
    final HappeningDelivery object = new HappeningDelivery();
    setContentType(object, "happeningDelivery");
    // Indexes 3 to 24 follow the column order of the CREATE statement, so one added or moved
    // column shifts every index after it.
    object.id = cursor.getString(3);
    object.category = cursor.getString(4);
    object.name = cursor.getString(5);
    object.startTime = cursor.getString(6);
    object.endTime = cursor.getString(7);
    // Column 8 holds daysOfWeek as a BLOB, decoded into an ArrayList by the inherited
    // fieldFromBlob.
    object.daysOfWeek = fieldFromBlob(java.util.ArrayList.class, cursor, 8);
    object.description = cursor.getString(9);
    object.subCopy = cursor.getString(10);
    object.videoLink = cursor.getString(11);
    // getInt returns a primitive, so rank is boxed and is never null after a read from the cursor.
    object.rank = cursor.getInt(12);
    object.tags = cursor.getString(13);
    object.shareLink = cursor.getString(14);
    object.price = cursor.getString(15);
    object.cta1Title = cursor.getString(16);
    object.cta1Link = cursor.getString(17);
    // True only when the stored integer is exactly 1. Any other value, including 0, gives false.
    object.cta1LinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(18));
    object.cta2Title = cursor.getString(19);
    object.cta2Link = cursor.getString(20);
    object.cta2LinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(21));
    object.cta3Title = cursor.getString(22);
    object.cta3Link = cursor.getString(23);
    object.cta3LinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(24));
    return object;
  }

  // Assigns the value to the field whose id matches and returns true. An unknown id returns false
  // and leaves the object unchanged. A value of the wrong type fails its cast with a
  // ClassCastException.
  @Override public boolean setField(final HappeningDelivery object, final String field,
      final Object value) {
    if ("id".equals(field)) {
      object.id = (String) value;
      return true;
    }
    if ("category".equals(field)) {
      object.category = (String) value;
      return true;
    }
    if ("name".equals(field)) {
      object.name = (String) value;
      return true;
    }
    if ("venue".equals(field)) {
      // A linked entry arrives here as a Venue object, which is the only way venue gets set.
      object.venue = (Venue) value;
      return true;
    }
    if ("startTime".equals(field)) {
      object.startTime = (String) value;
      return true;
    }
    if ("endTime".equals(field)) {
      object.endTime = (String) value;
      return true;
    }
    if ("daysOfWeek".equals(field)) {
      // Generic list casts are unchecked, so a list holding other element types passes here and
      // fails only later when an element is used.
      object.daysOfWeek = (List<String>) value;
      return true;
    }
    if ("description".equals(field)) {
      object.description = (String) value;
      return true;
    }
    if ("subCopy".equals(field)) {
      object.subCopy = (String) value;
      return true;
    }
    if ("carouselImage".equals(field)) {
      object.carouselImage = (Asset) value;
      return true;
    }
    if ("gallery".equals(field)) {
      object.gallery = (List<Asset>) value;
      return true;
    }
    if ("videoLink".equals(field)) {
      object.videoLink = (String) value;
      return true;
    }
    if ("holidays".equals(field)) {
      object.holidays = (List<HolidayFilter>) value;
      return true;
    }
    if ("rank".equals(field)) {
      // Casting to Integer means an integer value is expected for rank, and a null value simply
      // leaves rank null.
      object.rank = (Integer) value;
      return true;
    }
    if ("tags".equals(field)) {
      object.tags = (String) value;
      return true;
    }
    if ("shareLink".equals(field)) {
      object.shareLink = (String) value;
      return true;
    }
    if ("price".equals(field)) {
      object.price = (String) value;
      return true;
    }
    if ("cta1Title".equals(field)) {
      object.cta1Title = (String) value;
      return true;
    }
    if ("cta1Link".equals(field)) {
      object.cta1Link = (String) value;
      return true;
    }
    if ("cta1LinkTargetExternal".equals(field)) {
      // A Boolean cast, so a stored integer form would not fit here. Only a Boolean or null is
      // accepted.
      object.cta1LinkTargetExternal = (Boolean) value;
      return true;
    }
    if ("cta2Title".equals(field)) {
      object.cta2Title = (String) value;
      return true;
    }
    if ("cta2Link".equals(field)) {
      object.cta2Link = (String) value;
      return true;
    }
    if ("cta2LinkTargetExternal".equals(field)) {
      object.cta2LinkTargetExternal = (Boolean) value;
      return true;
    }
    if ("cta3Title".equals(field)) {
      object.cta3Title = (String) value;
      return true;
    }
    if ("cta3Link".equals(field)) {
      object.cta3Link = (String) value;
      return true;
    }
    if ("cta3LinkTargetExternal".equals(field)) {
      object.cta3LinkTargetExternal = (Boolean) value;
      return true;
    }
    if ("exclusionDates".equals(field)) {
      object.exclusionDates = (List<ExclusionDateEntry>) value;
      return true;
    }
    // Reached for any id not listed above, including the bookkeeping columns.
    return false;
  }
}
