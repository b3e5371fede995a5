/*
 * Describes the Event type to the local SQLite store. The constructor builds one FieldMeta per
 * Event field, and getCreateStatements writes one table per locale that holds only the fields with
 * an SQLite type. fromCursor rebuilds an Event from one row, reading columns by position, and
 * setField assigns a single value by field name. fromCursor depends on the column order written in
 * getCreateStatements: three bookkeeping columns at positions 0 to 2, then the typed fields in
 * declaration order from 3. Linked entries, assets and arrays of them get no column, so fromCursor
 * leaves them null; setField is the shown path for filling them.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class Event$$ModelHelper extends ModelHelper<Event> {
  /**
   * Each entry pairs the remote id (setId) with the Java field name (setName). The two differ only
   * for artistFilter/artist and ticketQrCodeObscuration/ticketQrCodeObscurationEnabled.
   */
  final List<FieldMeta> fields = new ArrayList<>();

  public Event$$ModelHelper() {
    fields.add(FieldMeta.builder().setId("id").setName("id").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("category").setName("category").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("name").setName("name").setSqliteType("TEXT").build());
    // A link carries a link type and no SQLite type, so getCreateStatements makes no column for
    // it. The asset and entry arrays below set only an array type and also get no column.
    fields.add(FieldMeta.builder().setId("venue").setName("venue").setLinkType("ENTRY").build());
    fields.add(FieldMeta.builder().setId("startTime").setName("startTime").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("endTime").setName("endTime").setSqliteType("TEXT").build());
    // The only array with an SQLite type as well as an element type, so it is the only array given
    // a column (BLOB). fromCursor decodes it from column 8.
    fields.add(FieldMeta.builder().setId("daysOfWeek").setName("daysOfWeek").setSqliteType("BLOB").setArrayType(String.class.getName()).build());
    fields.add(FieldMeta.builder().setId("description").setName("description").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("subCopy").setName("subCopy").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("carouselImage").setName("carouselImage").setLinkType("ASSET").build());
    fields.add(FieldMeta.builder().setId("gallery").setName("gallery").setArrayType(Asset.class.getName()).build());
    fields.add(FieldMeta.builder().setId("videoLink").setName("videoLink").setSqliteType("TEXT").build());
    // The remote id and the Java name differ here. setField and the Fields constants use "artist",
    // not "artistFilter".
    fields.add(FieldMeta.builder().setId("artistFilter").setName("artist").setLinkType("ENTRY").build());
    fields.add(FieldMeta.builder().setId("holidays").setName("holidays").setArrayType(HolidayFilter.class.getName()).build());
    fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());
    fields.add(FieldMeta.builder().setId("tags").setName("tags").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("shareLink").setName("shareLink").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("price").setName("price").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta1Title").setName("cta1Title").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta1Link").setName("cta1Link").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta1LinkTargetExternal").setName("cta1LinkTargetExternal").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("cta2Title").setName("cta2Title").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta2Link").setName("cta2Link").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta2LinkTargetExternal").setName("cta2LinkTargetExternal").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("cta3Title").setName("cta3Title").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta3Link").setName("cta3Link").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("cta3LinkTargetExternal").setName("cta3LinkTargetExternal").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("exclusionDates").setName("exclusionDates").setArrayType(ExclusionDateEntry.class.getName()).build());
    fields.add(FieldMeta.builder().setId("ticketHeader").setName("ticketHeader").setLinkType("ASSET").build());
    fields.add(FieldMeta.builder().setId("barCardValue").setName("barCardValue").setSqliteType("INT").build());
    // The column name and the setField key are "ticketQrCodeObscurationEnabled", not this remote
    // id.
    fields.add(FieldMeta.builder().setId("ticketQrCodeObscuration").setName("ticketQrCodeObscurationEnabled").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("hideFromGrid").setName("hideFromGrid").setSqliteType("BOOL").build());
  }

  @Override
  public List<FieldMeta> getFields() {
    return fields;
  }

  /**
   * Returns the base name only. getCreateStatements appends "$" and a locale, so a locale "en-US"
   * gives the table entry_zxzlbnq$en-US.
   */
  @Override
  public String getTableName() {
    return "entry_zxzlbnq";
  }

  /**
   * Builds one statement per locale the helper reports, so with no locales the list is empty and
   * no table is created. Columns must stay in the order fromCursor reads: remote_id, created_at
   * and updated_at take positions 0 to 2, id is 3 and hideFromGrid is last at 27. Adding or
   * reordering a column here without shifting the indices in fromCursor makes it read the wrong
   * values.
   */
  @Override
  public List<String> getCreateStatements(SpaceHelper helper) {
    List<String> statements = new ArrayList<>();
    for (String locale : helper.getLocales()) {
      statements.add("CREATE TABLE `" + getTableName() + "$" + locale + "` ("
          + "`remote_id` STRING NOT NULL UNIQUE, "
          + "`created_at` STRING NOT NULL, "
          + "`updated_at` STRING, "
          + "`id` TEXT, "
          + "`category` TEXT, "
          + "`name` TEXT, "
          + "`startTime` TEXT, "
          + "`endTime` TEXT, "
          + "`daysOfWeek` BLOB, "
          + "`description` TEXT, "
          + "`subCopy` TEXT, "
          + "`videoLink` TEXT, "
          + "`rank` INT, "
          + "`tags` TEXT, "
          + "`shareLink` TEXT, "
          + "`price` TEXT, "
          + "`cta1Title` TEXT, "
          + "`cta1Link` TEXT, "
          + "`cta1LinkTargetExternal` BOOL, "
          + "`cta2Title` TEXT, "
          + "`cta2Link` TEXT, "
          + "`cta2LinkTargetExternal` BOOL, "
          + "`cta3Title` TEXT, "
          + "`cta3Link` TEXT, "
          + "`cta3LinkTargetExternal` BOOL, "
          + "`barCardValue` INT, "
          + "`ticketQrCodeObscurationEnabled` BOOL, "
          + "`hideFromGrid` BOOL"
          + ");");
    }
    return statements;
  }

  /**
   * Reads by fixed column index, so the row must come from a table built by getCreateStatements.
   * Links and link arrays (venue, carouselImage, gallery, artist, holidays, exclusionDates,
   * ticketHeader) have no column and stay null.
   */
  @Override
  public Event fromCursor(Cursor cursor) {
    Event object = new Event();
    // Uses the same "event" string as the @ContentType annotation on Event.
    setContentType(object, "event");
    // Reading starts at index 3 because indices 0 to 2 are remote_id, created_at and updated_at,
    // which this method does not read.
    object.id = cursor.getString(3);
    object.category = cursor.getString(4);
    object.name = cursor.getString(5);
    object.startTime = cursor.getString(6);
    object.endTime = cursor.getString(7);
    // Decodes the BLOB into an ArrayList through a raw class token, so the String element type is
    // not checked here.
    object.daysOfWeek = fieldFromBlob(ArrayList.class, cursor, 8);
    object.description = cursor.getString(9);
    object.subCopy = cursor.getString(10);
    // The index goes straight from 11 to rank at 12 because artist and holidays have no column.
    // getInt returns a primitive, so rank is always a boxed int after this method, never null.
    object.videoLink = cursor.getString(11);
// Event.artist not cached.
// Event.holidays not cached.
    object.rank = cursor.getInt(12);
    object.tags = cursor.getString(13);
    object.shareLink = cursor.getString(14);
    object.price = cursor.getString(15);
    object.cta1Title = cursor.getString(16);
    object.cta1Link = cursor.getString(17);
    Integer k_cta1LinkTargetExternal_bool = 1;
    // Boxes the column's int and compares it with 1. Only a stored 1 reads as true; 0 or any other
    // number reads as false, so the field is never null after this read.
    object.cta1LinkTargetExternal = k_cta1LinkTargetExternal_bool.equals(cursor.getInt(18));
    object.cta2Title = cursor.getString(19);
    object.cta2Link = cursor.getString(20);
    Integer k_cta2LinkTargetExternal_bool = 1;
    object.cta2LinkTargetExternal = k_cta2LinkTargetExternal_bool.equals(cursor.getInt(21));
    object.cta3Title = cursor.getString(22);
    object.cta3Link = cursor.getString(23);
    Integer k_cta3LinkTargetExternal_bool = 1;
    object.cta3LinkTargetExternal = k_cta3LinkTargetExternal_bool.equals(cursor.getInt(24));
// Event.exclusionDates not cached.
// Event.ticketHeader not cached.
    object.barCardValue = cursor.getInt(25);
    // barCardValue sits at 25, right after 24, because exclusionDates and ticketHeader have no
    // column. This read yields false rather than null for anything but 1, so an Event loaded here
    // never reaches the null-to-true fallback in isTicketQrCodeObscurationEnabled.
    Integer k_ticketQrCodeObscurationEnabled_bool = 1;
    object.ticketQrCodeObscurationEnabled = k_ticketQrCodeObscurationEnabled_bool.equals(cursor.getInt(26));
    Integer k_hideFromGrid_bool = 1;
    object.hideFromGrid = k_hideFromGrid_bool.equals(cursor.getInt(27));
    return object;
  }

  /**
   * Matches the Java field name and casts the value without checking. A value of the wrong type
   * throws ClassCastException, null is stored as null, and list casts do not check element types.
   * Any other name, including remote ids such as "artistFilter", returns false and leaves the
   * object unchanged.
   */
  @Override
  public boolean setField(Event object, String field, Object value) {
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

    if ("artist".equals(field)) {
      object.artist = (ArtistFilter) value;
      return true;
    }

    if ("holidays".equals(field)) {
      object.holidays = (List<HolidayFilter>) value;
      return true;
    }

    if ("rank".equals(field)) {
      // Only an Integer is accepted. A Long or Double from the caller throws ClassCastException,
      // and the same holds for barCardValue.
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

    if ("ticketHeader".equals(field)) {
      object.ticketHeader = (Asset) value;
      return true;
    }

    if ("barCardValue".equals(field)) {
      object.barCardValue = (Integer) value;
      return true;
    }

    if ("ticketQrCodeObscurationEnabled".equals(field)) {
      object.ticketQrCodeObscurationEnabled = (Boolean) value;
      return true;
    }

    if ("hideFromGrid".equals(field)) {
      object.hideFromGrid = (Boolean) value;
      return true;
    }

    // Reached only for names outside the 32 handled above. The false result tells the caller the
    // field was not set.
    return false;
  }
}
