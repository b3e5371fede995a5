/*
 * Describes the ticketing content type to the vault library: field metadata, one SQLite table per
 * locale, and the copying of rows and field values into a Ticketing. getCreateStatements creates
 * columns only for the non-asset fields, and fromCursor reads them back by position, so the field
 * list, the CREATE column order and the cursor indexes must be kept in step. The two asset links,
 * ticketHeader and sponsorTicketHeader, have no column and arrive only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class Ticketing$$ModelHelper extends ModelHelper<Ticketing> {
  /**
   * Built once in the constructor; getFields returns this same mutable list on every call.
   */
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();

  public Ticketing$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("label")
        .setName("label")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("ticketSauceVenueId")
        .setName("ticketSauceVenueId")
        .setSqliteType("TEXT")
        .build());
    // An asset link with no SQLite type and no column, so fromCursor never sets ticketHeader.
    fields.add(FieldMeta.builder()
        .setId("ticketHeader")
        .setName("ticketHeader")
        .setLinkType("ASSET")
        .build());
    fields.add(FieldMeta.builder()
        .setId("transferDisabled")
        .setName("transferDisabled")
        .setSqliteType("BOOL")
        .build());
    // Here the id differs from the name. The table column and the setField key both use the name
    // ticketVideoUrl, not the id ticketVideoLink.
    fields.add(FieldMeta.builder()
            .setId("ticketVideoLink")
            .setName("ticketVideoUrl")
            .setSqliteType("TEXT")
            .build());
    fields.add(FieldMeta.builder()
        .setId("barCardValue")
        .setName("barCardValue")
        .setSqliteType("INT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("barCardActivationTimeThreshold")
        .setName("barCardActivationTimeThreshold")
        .setSqliteType("INT")
        .build());
    // Same split as ticketVideoUrl: the column and the setField key are
    // ticketQrCodeObscurationEnabled, not the id.
    fields.add(FieldMeta.builder()
        .setId("ticketQrCodeObscuration")
        .setName("ticketQrCodeObscurationEnabled")
        .setSqliteType("BOOL")
        .build());
    fields.add(FieldMeta.builder()
            .setId("sponsorTicketTierName")
            .setName("sponsorTicketTierName")
            .setSqliteType("TEXT")
            .build());
    // A second asset link with no column; only setField fills sponsorTicketHeader.
    fields.add(FieldMeta.builder()
            .setId("sponsorTicketHeader")
            .setName("sponsorTicketHeader")
            .setLinkType("ASSET")
            .build());
  }

  @Override
  public List<FieldMeta> getFields() {
    return fields;
  }

  @Override
  public String getTableName() {
    return "entry_dglja2v0aw5n";
  }

  @Override
  public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> localizedCreateStatements = new ArrayList<String>();
    // One table per locale, named table name plus "$" plus the locale; two locales yield two
    // statements, and no locales yield an empty list.
    for (String locale : spaceHelper.getLocales()) {
      localizedCreateStatements.add("CREATE TABLE `entry_dglja2v0aw5n$"+locale
          +"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `label` TEXT, `ticketSauceVenueId` TEXT, `transferDisabled` BOOL, `ticketVideoUrl` TEXT, `barCardValue` INT, `barCardActivationTimeThreshold` INT, `ticketQrCodeObscurationEnabled` BOOL, `sponsorTicketTierName` TEXT);");
    }
    return localizedCreateStatements;
  }

  @Override
  public Ticketing fromCursor(Cursor cursor) {
    Ticketing nativeModel = new Ticketing();
    setContentType(nativeModel, "ticketing");
    // Columns 0 to 2 are remote_id, created_at and updated_at, so label sits at 3 and
    // sponsorTicketTierName at 10, following the create statement.
    nativeModel.label = cursor.getString(3);
    nativeModel.ticketSauceVenueId = cursor.getString(4);
      // Only a stored 1 gives true and any other integer gives false, so this flag is never null
      // when read from a row; the same holds at index 9.
      nativeModel.transferDisabled = Integer.valueOf(1).equals(cursor.getInt(5));
    nativeModel.ticketVideoUrl = cursor.getString(6);
      // The ints are boxed, so barCardValue and the threshold are never null when read from a row.
      nativeModel.barCardValue = cursor.getInt(7);
      nativeModel.barCardActivationTimeThreshold = cursor.getInt(8);
      nativeModel.ticketQrCodeObscurationEnabled = Integer.valueOf(1).equals(cursor.getInt(9));
      nativeModel.sponsorTicketTierName = cursor.getString(10);
    return nativeModel;
  }

  @Override
  public boolean setField(Ticketing model, String fieldName, Object value) {
    // Keys are field names, not ids, so a value offered under ticketVideoLink falls through to
    // false. A null value clears the field, a wrong type throws ClassCastException, and an unknown
    // name returns false without changes.
    if ("label".equals(fieldName)) {
      model.label = (String) value;
      return true;
    } else if ("ticketSauceVenueId".equals(fieldName)) {
      model.ticketSauceVenueId = (String) value;
      return true;
    } else if ("ticketHeader".equals(fieldName)) {
      model.ticketHeader = (Asset) value;
      return true;
    } else if ("transferDisabled".equals(fieldName)) {
      model.transferDisabled = (Boolean) value;
      return true;
    } else if ("ticketVideoUrl".equals(fieldName)) {
        model.ticketVideoUrl = (String) value;
        return true;
    } else if ("barCardValue".equals(fieldName)) {
        model.barCardValue = (Integer) value;
        return true;
    } else if ("barCardActivationTimeThreshold".equals(fieldName)) {
        model.barCardActivationTimeThreshold = (Integer) value;
        return true;
    } else if ("ticketQrCodeObscurationEnabled".equals(fieldName)) {
        model.ticketQrCodeObscurationEnabled = (Boolean) value;
        return true;
    } else if ("sponsorTicketTierName".equals(fieldName)) {
        model.sponsorTicketTierName = (String) value;
        return true;
    } else if ("sponsorTicketHeader".equals(fieldName)) {
        model.sponsorTicketHeader = (Asset) value;
        return true;
    }
    return false;
  }
}
