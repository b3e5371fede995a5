/*
 * Defines how the config content type is stored and rebuilt. The constructor lists each field as a
 * FieldMeta with a remote id, a Java field name, and either a SQLite column type or an asset link.
 * getCreateStatements emits one table per locale with three bookkeeping columns plus one column
 * per non-link field. fromCursor reads a row back by fixed column index, and setField assigns a
 * value by Java field name. The CREATE column order, the order of non-link FieldMeta entries and
 * the cursor indexes must stay in step, so a field change touches all three.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ModelHelper for the Config content type, used to instantiate instances of the type.
 */
public final class Config$$ModelHelper extends ModelHelper<Config> {

    /**
     * Filled once in the constructor and returned as the same mutable list by getFields. Entries
     * with a SQLite type become table columns; entries with a link type get no column.
     */
    final List<FieldMeta> fields = new ArrayList<FieldMeta>();


    /**
     * Each setId value is the remote field id and each setName value is the Config field it lands
     * in. Where the two differ, the table column and the setField key use the name, not the id.
     */
    public Config$$ModelHelper() {
        
        fields.add(FieldMeta.builder()
            .setId("loyaltyProgramDescription")
            .setName("loyaltyProgramDescription")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("loyaltyProgramDescriptionUk")
            .setName("loyaltyProgramDescriptionUK")
            .setSqliteType("TEXT")
            .build());
        
        // An ASSET link has no SQLite type, so this field gets no column in the CREATE statement
        // and fromCursor skips it.
        fields.add(FieldMeta.builder()
            .setId("giftCardsBannerImage")
            .setName("giftCardsBannerImage")
            .setLinkType("ASSET")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("giftCardsBannerUrl")
            .setName("giftCardsBannerUrl")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("giftCardsBannerUrlExternal")
            .setName("giftCardsBannerUrlExternal")
            .setSqliteType("BOOL")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("giftCardsBannerStartDate")
            .setName("giftCardsBannerStartDate")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("giftCardsBannerEndDate")
            .setName("giftCardsBannerEndDate")
            .setSqliteType("TEXT")
            .build());
        
        // Id and name differ here: the column and the setField key are
        // giftCardBalanceCacheValidityMinutes, while giftCardsBalanceCachingTime appears only as
        // the id.
        fields.add(FieldMeta.builder()
            .setId("giftCardsBalanceCachingTime")
            .setName("giftCardBalanceCacheValidityMinutes")
            .setSqliteType("INT")
            .build());
        
        // The remote id carries a trailing 2 but the column and setField key are
        // giftCardsWalletEnabled without it.
        fields.add(FieldMeta.builder()
            .setId("giftCardsWalletEnabled2")
            .setName("giftCardsWalletEnabled")
            .setSqliteType("BOOL")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("vipReservationsCode")
            .setName("vipReservationsCode")
            .setSqliteType("INT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("vipReservationsMenuGroupTitle")
            .setName("vipReservationsMenuGroupTitle")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("vipReservationsMenuItemTitle")
            .setName("vipReservationsMenuItemTitle")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("vipReservationsActionUrl")
            .setName("vipReservationsActionUrl")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("partyPassHeader")
            .setName("partyPassHeaderImage")
            .setLinkType("ASSET")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("partyPassDisclaimer")
            .setName("partyPassDisclaimer")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("ticketWalletLiveRefreshAllowed")
            .setName("ticketWalletLiveRefreshAllowed")
            .setSqliteType("BOOL")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("ticketVideoLink")
            .setName("ticketVideoUrl")
            .setSqliteType("TEXT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("ticketNonGuestListQrCodeObscurationThreshold")
            .setName("ticketNonGuestListQrCodeObscurationThreshold")
            .setSqliteType("INT")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("ticketQrCodeObscurationThreshold")
            .setName("ticketQrCodeObscurationThreshold")
            .setSqliteType("INT")
            .build());
        
        // Another asset whose id differs from its name; setField matches
        // ticketQrCodeObscurationImage, not blurredGuestListQrImage.
        fields.add(FieldMeta.builder()
            .setId("blurredGuestListQrImage")
            .setName("ticketQrCodeObscurationImage")
            .setLinkType("ASSET")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("barCardTicketHeaderImage")
            .setName("barCardTicketHeaderImage")
            .setLinkType("ASSET")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("phoneVerificationEnabled")
            .setName("phoneVerificationEnabled")
            .setSqliteType("BOOL")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("lasVegasPartyPassCalendarIcon")
            .setName("lasVegasPartyPassCalendarIcon")
            .setLinkType("ASSET")
            .build());
        
        fields.add(FieldMeta.builder()
            .setId("eventDetailsLasVegasPartyPassIcon")
            .setName("eventDetailsLasVegasPartyPassIcon")
            .setLinkType("ASSET")
            .build());
        
    }

    @Override
    public List<FieldMeta> getFields() {
        return fields;
    }

    @Override
    public String getTableName() {
        // Base name only; getCreateStatements appends a dollar sign and the locale code, so for
        // locale en-US the table is entry_y29uzmln$en-US.
        return "entry_y29uzmln";
    }

    @Override
    public List<String> getCreateStatements(SpaceHelper spaceHelper) {
        final List<String> statements = new ArrayList<String>();
        // One CREATE statement per locale reported by the space helper; an empty locale list
        // yields an empty list and no tables.
        for (String localeCode : spaceHelper.getLocales()) {
            // Columns 0 to 2 are remote_id, created_at and updated_at, followed by the 18 non-link
            // fields in FieldMeta order at indexes 3 to 20, the indexes fromCursor reads.
            // remote_id is NOT NULL UNIQUE, so a second row with the same remote id in one locale
            // table violates the constraint.
            statements.add("CREATE TABLE `entry_y29uzmln$" + localeCode + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `loyaltyProgramDescription` TEXT, `loyaltyProgramDescriptionUK` TEXT, `giftCardsBannerUrl` TEXT, `giftCardsBannerUrlExternal` BOOL, `giftCardsBannerStartDate` TEXT, `giftCardsBannerEndDate` TEXT, `giftCardBalanceCacheValidityMinutes` INT, `giftCardsWalletEnabled` BOOL, `vipReservationsCode` INT, `vipReservationsMenuGroupTitle` TEXT, `vipReservationsMenuItemTitle` TEXT, `vipReservationsActionUrl` TEXT, `partyPassDisclaimer` TEXT, `ticketWalletLiveRefreshAllowed` BOOL, `ticketVideoUrl` TEXT, `ticketNonGuestListQrCodeObscurationThreshold` INT, `ticketQrCodeObscurationThreshold` INT, `phoneVerificationEnabled` BOOL);");
        }
        return statements;
    }

    @Override
    public Config fromCursor(Cursor cursor) {
        // Only the SQL-backed fields are filled; the six asset fields stay null here and are
        // assigned only through setField.
        final Config instance = new Config();

        // Tags the instance with the content type id config, the same key under which the space
        // helper registers Config in its types map.
        setContentType(instance, "config");

        
        // Content starts at index 3 because indexes 0 to 2 hold the bookkeeping columns; each
        // index here must match the column position in getCreateStatements.
        instance.loyaltyProgramDescription = cursor.getString(3);
        
        instance.loyaltyProgramDescriptionUK = cursor.getString(4);
        
        instance.giftCardsBannerUrl = cursor.getString(5);
        
        // getInt returns a primitive that is boxed before equals, so the flag is true only for a
        // stored 1, and 0 or any other number gives false. Every BOOL column below is decoded the
        // same way.
        instance.giftCardsBannerUrlExternal = new Integer(1).equals(cursor.getInt(6));
        
        instance.giftCardsBannerStartDate = cursor.getString(7);
        
        instance.giftCardsBannerEndDate = cursor.getString(8);
        
        // Because getInt returns a primitive that is then boxed, the Integer and Boolean fields
        // set in this method always hold a value, never null.
        instance.giftCardBalanceCacheValidityMinutes = cursor.getInt(9);
        
        instance.giftCardsWalletEnabled = new Integer(1).equals(cursor.getInt(10));
        
        instance.vipReservationsCode = cursor.getInt(11);
        
        instance.vipReservationsMenuGroupTitle = cursor.getString(12);
        
        instance.vipReservationsMenuItemTitle = cursor.getString(13);
        
        instance.vipReservationsActionUrl = cursor.getString(14);
        
        instance.partyPassDisclaimer = cursor.getString(15);
        
        instance.ticketWalletLiveRefreshAllowed = new Integer(1).equals(cursor.getInt(16));
        
        instance.ticketVideoUrl = cursor.getString(17);
        
        instance.ticketNonGuestListQrCodeObscurationThreshold = cursor.getInt(18);
        
        instance.ticketQrCodeObscurationThreshold = cursor.getInt(19);
        
        instance.phoneVerificationEnabled = new Integer(1).equals(cursor.getInt(20));
        
        return instance;
    }

    /**
     * Matches fieldId against the Java field names (the setName values), not the remote ids,
     * testing one name at a time and returning true on the first hit. An unknown name returns
     * false and leaves the instance untouched. Each value is cast to the field's type, so a value
     * of another type throws ClassCastException, while null is assigned without error.
     */
    @Override
    public boolean setField(Config instance, String fieldId, Object value) {
        
        if ("loyaltyProgramDescription".equals(fieldId)) {
            instance.loyaltyProgramDescription = (String) value;
            return true;
        }
        
        if ("loyaltyProgramDescriptionUK".equals(fieldId)) {
            instance.loyaltyProgramDescriptionUK = (String) value;
            return true;
        }
        
        // Asset fields are set only in this method, since fromCursor reads no column for them.
        if ("giftCardsBannerImage".equals(fieldId)) {
            instance.giftCardsBannerImage = (Asset) value;
            return true;
        }
        
        if ("giftCardsBannerUrl".equals(fieldId)) {
            instance.giftCardsBannerUrl = (String) value;
            return true;
        }
        
        if ("giftCardsBannerUrlExternal".equals(fieldId)) {
            instance.giftCardsBannerUrlExternal = (Boolean) value;
            return true;
        }
        
        if ("giftCardsBannerStartDate".equals(fieldId)) {
            instance.giftCardsBannerStartDate = (String) value;
            return true;
        }
        
        if ("giftCardsBannerEndDate".equals(fieldId)) {
            instance.giftCardsBannerEndDate = (String) value;
            return true;
        }
        
        // Keyed by the name, so passing the remote id giftCardsBalanceCachingTime falls through
        // every branch and returns false.
        if ("giftCardBalanceCacheValidityMinutes".equals(fieldId)) {
            instance.giftCardBalanceCacheValidityMinutes = (Integer) value;
            return true;
        }
        
        if ("giftCardsWalletEnabled".equals(fieldId)) {
            instance.giftCardsWalletEnabled = (Boolean) value;
            return true;
        }
        
        if ("vipReservationsCode".equals(fieldId)) {
            instance.vipReservationsCode = (Integer) value;
            return true;
        }
        
        if ("vipReservationsMenuGroupTitle".equals(fieldId)) {
            instance.vipReservationsMenuGroupTitle = (String) value;
            return true;
        }
        
        if ("vipReservationsMenuItemTitle".equals(fieldId)) {
            instance.vipReservationsMenuItemTitle = (String) value;
            return true;
        }
        
        if ("vipReservationsActionUrl".equals(fieldId)) {
            instance.vipReservationsActionUrl = (String) value;
            return true;
        }
        
        // Matches the name partyPassHeaderImage; the remote id partyPassHeader is not recognised.
        if ("partyPassHeaderImage".equals(fieldId)) {
            instance.partyPassHeaderImage = (Asset) value;
            return true;
        }
        
        if ("partyPassDisclaimer".equals(fieldId)) {
            instance.partyPassDisclaimer = (String) value;
            return true;
        }
        
        if ("ticketWalletLiveRefreshAllowed".equals(fieldId)) {
            instance.ticketWalletLiveRefreshAllowed = (Boolean) value;
            return true;
        }
        
        if ("ticketVideoUrl".equals(fieldId)) {
            instance.ticketVideoUrl = (String) value;
            return true;
        }
        
        if ("ticketNonGuestListQrCodeObscurationThreshold".equals(fieldId)) {
            instance.ticketNonGuestListQrCodeObscurationThreshold = (Integer) value;
            return true;
        }
        
        if ("ticketQrCodeObscurationThreshold".equals(fieldId)) {
            instance.ticketQrCodeObscurationThreshold = (Integer) value;
            return true;
        }
        
        if ("ticketQrCodeObscurationImage".equals(fieldId)) {
            instance.ticketQrCodeObscurationImage = (Asset) value;
            return true;
        }
        
        if ("barCardTicketHeaderImage".equals(fieldId)) {
            instance.barCardTicketHeaderImage = (Asset) value;
            return true;
        }
        
        if ("phoneVerificationEnabled".equals(fieldId)) {
            instance.phoneVerificationEnabled = (Boolean) value;
            return true;
        }
        
        if ("lasVegasPartyPassCalendarIcon".equals(fieldId)) {
            instance.lasVegasPartyPassCalendarIcon = (Asset) value;
            return true;
        }
        
        if ("eventDetailsLasVegasPartyPassIcon".equals(fieldId)) {
            instance.eventDetailsLasVegasPartyPassIcon = (Asset) value;
            return true;
        }
        // Reached for any name not listed above, including remote ids that differ from their field
        // names.
        return false;
    }
}
