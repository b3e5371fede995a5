/*
 * Describes the Venue content type to the local store and converts between stored rows and Venue
 * objects. The constructor fills a list of field descriptors. getCreateStatements turns the scalar
 * ones into one table per locale. fromCursor reads a row of such a table back into a Venue by
 * column position, and setField assigns one value by key. Linked entries, linked assets and asset
 * lists carry no SQLite type, get no column and are never read by fromCursor, so they reach a
 * Venue only through setField. The column order in the CREATE statement and the indexes in
 * fromCursor must be kept in step.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class Venue$$ModelHelper extends ModelHelper<Venue> {
    /**
     * Field descriptors in declaration order. getFields returns this same list without copying, so
     * a caller that changes it changes what later calls see.
     */
    final List<FieldMeta> fields = new ArrayList<FieldMeta>();

    /**
     * Registers one descriptor per Venue field. Scalar fields get a SQLite type (TEXT, BOOL, INT,
     * or BLOB for string lists). References get a link type of ENTRY or ASSET, and asset lists get
     * only an array type. Exactly the descriptors that have a SQLite type appear as columns in
     * getCreateStatements.
     */
    public Venue$$ModelHelper() {
        fields.add(FieldMeta.builder().setId("name").setName("name").setSqliteType("TEXT").build());
        // Here the id and name differ: the content field is storeId, while the column, the Venue
        // member and the setField key all use id.
        fields.add(FieldMeta.builder().setId("storeId").setName("id").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("contactInfo").setName("contactInfo").setLinkType("ENTRY").build());
        fields.add(FieldMeta.builder().setId("gallery").setName("gallery").setArrayType("com.contentful.vault.Asset").build());
        fields.add(FieldMeta.builder().setId("tags").setName("tags").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("sevenRoomsEventWidgetEnabled").setName("sevenRoomsEventWidgetEnabled").setSqliteType("BOOL").build());
        fields.add(FieldMeta.builder().setId("sevenRoomsVenueId").setName("sevenRoomsVenueId").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("sevenRoomsReservationStartTime").setName("sevenRoomsReservationStartTime").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("sevenRoomsReservationEndTime").setName("sevenRoomsReservationEndTime").setSqliteType("TEXT").build());
        // A list of strings is kept in one BLOB column and turned back into a list by
        // fieldFromBlob in fromCursor; openTableRequiredAttributes works the same way.
        fields.add(FieldMeta.builder().setId("categories").setName("categories").setSqliteType("BLOB").setArrayType("java.lang.String").build());
        fields.add(FieldMeta.builder().setId("type").setName("type").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("about").setName("about").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("reservationPartner").setName("reservationPartner").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("reservationLink").setName("reservationLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("reservationLinkTargetExternal").setName("reservationLinkTargetExternal").setSqliteType("BOOL").build());
        fields.add(FieldMeta.builder().setId("menus").setName("menus").setArrayType("com.contentful.vault.Asset").build());
        fields.add(FieldMeta.builder().setId("paytronixStoreId").setName("paytronixStoreId").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("openTableVenueId").setName("openTableVenueId").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("openTableRequiredAttributes").setName("openTableRequiredAttributes").setSqliteType("BLOB").setArrayType("java.lang.String").build());
        fields.add(FieldMeta.builder().setId("carouselImage").setName("carouselImage").setLinkType("ASSET").build());
        fields.add(FieldMeta.builder().setId("deliveryLink").setName("deliveryLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("cateringLink").setName("cateringLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("ticketLink").setName("ticketLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("ticketLinkTargetExternal").setName("ticketLinkTargetExternal").setSqliteType("BOOL").build());
        fields.add(FieldMeta.builder().setId("venueHours").setName("venueHours").setLinkType("ENTRY").build());
        fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());
        fields.add(FieldMeta.builder().setId("menuLink").setName("menuLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("giftCard").setName("giftCard").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("deliveryCtaTitle").setName("deliveryCtaTitle").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("makeReservationCtaTitle").setName("makeReservationCtaTitle").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("rewardsFlowRef").setName("rewardsFlowRef").setLinkType("ENTRY").build());
        fields.add(FieldMeta.builder().setId("rewardsFlowSchedule").setName("rewardsFlowSchedule").setLinkType("ENTRY").build());
        fields.add(FieldMeta.builder().setId("carouselTag").setName("carouselTag").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("rooamVenueId").setName("rooamVenueId").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("videoLink").setName("videoLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("payScreenImage").setName("payScreenImage").setLinkType("ASSET").build());
        fields.add(FieldMeta.builder().setId("mobilePayOnly").setName("mobilePayOnly").setSqliteType("BOOL").build());
        fields.add(FieldMeta.builder().setId("nightclubPayOption").setName("nightclubPayOption").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("notification").setName("notification").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("ticketing").setName("ticketing").setLinkType("ENTRY").build());
    }

    @Override
    public List<FieldMeta> getFields() {
        return fields;
    }

    /**
     * Base name shared by all locale tables; getCreateStatements appends a dollar sign and the
     * locale to it.
     */
    @Override
    public String getTableName() {
        return "entry_dmvudwu";
    }

    /**
     * Builds one CREATE TABLE statement per locale reported by the SpaceHelper. For example,
     * locales en-US and de-DE give two statements, for tables entry_dmvudwu$en-US and
     * entry_dmvudwu$de-DE. With no locales the list is empty and no table is created.
     */
    @Override
    public List<String> getCreateStatements(SpaceHelper tableHelper) {
        List<String> ret = new ArrayList<String>();
        for (String locale : tableHelper.getLocales()) {
            // The first three columns hold the remote id and the timestamps, so the Venue fields
            // start at position 3, and remote_id is unique within each locale table. The positions
            // here are the indexes fromCursor reads: for example, name is 3, categories 10, rank
            // 23 and notification 33.
            ret.add("CREATE TABLE `entry_dmvudwu$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `name` TEXT, `id` TEXT, `tags` TEXT, `sevenRoomsEventWidgetEnabled` BOOL, `sevenRoomsVenueId` TEXT, `sevenRoomsReservationStartTime` TEXT, `sevenRoomsReservationEndTime` TEXT, `categories` BLOB, `type` TEXT, `about` TEXT, `reservationPartner` TEXT, `reservationLink` TEXT, `reservationLinkTargetExternal` BOOL, `paytronixStoreId` TEXT, `openTableVenueId` TEXT, `openTableRequiredAttributes` BLOB, `deliveryLink` TEXT, `cateringLink` TEXT, `ticketLink` TEXT, `ticketLinkTargetExternal` BOOL, `rank` INT, `menuLink` TEXT, `giftCard` TEXT, `deliveryCtaTitle` TEXT, `makeReservationCtaTitle` TEXT, `carouselTag` TEXT, `rooamVenueId` TEXT, `videoLink` TEXT, `mobilePayOnly` BOOL, `nightclubPayOption` TEXT, `notification` TEXT);");
        }
        return ret;
    }

    /**
     * Expects a row whose columns follow the CREATE statement's order, and reads each field by a
     * fixed index. Inserting a column anywhere but the end without renumbering the later indexes
     * would shift every later field. Link and asset members stay null here.
     */
    @Override
    public Venue fromCursor(Cursor cursor) {
        Venue venue = new Venue();
        // The type is set by hand because the table has no column naming the content type.
        setContentType(venue, "venue");
        venue.name = cursor.getString(3);
        venue.id = cursor.getString(4);
        venue.tags = cursor.getString(5);
        // BOOL columns are read as int and compared with 1, so only a stored 1 yields true and any
        // other value yields false. The Boolean member is therefore never null after this method,
        // unlike after setField with a null value.
        venue.sevenRoomsEventWidgetEnabled = Integer.valueOf(1).equals(cursor.getInt(6));
        venue.sevenRoomsVenueId = cursor.getString(7);
        venue.sevenRoomsReservationStartTime = cursor.getString(8);
        venue.sevenRoomsReservationEndTime = cursor.getString(9);
        // The BLOB is turned into an ArrayList by the base helper. The raw ArrayList class makes
        // this an unchecked assignment to List<String>.
        venue.categories = fieldFromBlob(ArrayList.class, cursor, 10);
        venue.type = cursor.getString(11);
        venue.about = cursor.getString(12);
        venue.reservationPartner = cursor.getString(13);
        venue.reservationLink = cursor.getString(14);
        venue.reservationLinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(15));
        venue.paytronixStoreId = cursor.getString(16);
        venue.openTableVenueId = cursor.getString(17);
        venue.openTableRequiredAttributes = fieldFromBlob(ArrayList.class, cursor, 18);
        venue.deliveryLink = cursor.getString(19);
        venue.cateringLink = cursor.getString(20);
        venue.ticketLink = cursor.getString(21);
        venue.ticketLinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(22));
        // Boxed from the int read, so rank is never null after loading from a row.
        venue.rank = cursor.getInt(23);
        venue.menuLink = cursor.getString(24);
        venue.giftCard = cursor.getString(25);
        venue.deliveryCtaTitle = cursor.getString(26);
        venue.makeReservationCtaTitle = cursor.getString(27);
        venue.carouselTag = cursor.getString(28);
        venue.rooamVenueId = cursor.getString(29);
        venue.videoLink = cursor.getString(30);
        venue.mobilePayOnly = Integer.valueOf(1).equals(cursor.getInt(31));
        venue.nightclubPayOption = cursor.getString(32);
        venue.notification = cursor.getString(33);
        return venue;
    }

    /**
     * Assigns one value by key and returns true, or returns false for an unknown key so the caller
     * can tell the value was not taken. A value of the wrong type throws ClassCastException, while
     * null is accepted for every field and leaves Boolean and Integer members null.
     */
    @Override
    public boolean setField(Venue object, String fieldId, Object value) {
        if ("name".equals(fieldId)) {
            object.name = (String) value;
        } else if ("id".equals(fieldId)) {
            object.id = (String) value;
        } else if ("contactInfo".equals(fieldId)) {
            // Link and asset fields such as this one are assigned only here, never from a table
            // row.
            object.contactInfo = (ContactInfo) value;
        } else if ("gallery".equals(fieldId)) {
            // The list cast is unchecked, so a list holding non-Asset elements is accepted here
            // and fails only when an element is later read as an Asset.
            object.gallery = (List<Asset>) value;
        } else if ("tags".equals(fieldId)) {
            object.tags = (String) value;
        } else if ("sevenRoomsEventWidgetEnabled".equals(fieldId)) {
            object.sevenRoomsEventWidgetEnabled = (Boolean) value;
        } else if ("sevenRoomsVenueId".equals(fieldId)) {
            object.sevenRoomsVenueId = (String) value;
        } else if ("sevenRoomsReservationStartTime".equals(fieldId)) {
            object.sevenRoomsReservationStartTime = (String) value;
        } else if ("sevenRoomsReservationEndTime".equals(fieldId)) {
            object.sevenRoomsReservationEndTime = (String) value;
        } else if ("categories".equals(fieldId)) {
            object.categories = (List<String>) value;
        } else if ("type".equals(fieldId)) {
            object.type = (String) value;
        } else if ("about".equals(fieldId)) {
            object.about = (String) value;
        } else if ("reservationPartner".equals(fieldId)) {
            object.reservationPartner = (String) value;
        } else if ("reservationLink".equals(fieldId)) {
            object.reservationLink = (String) value;
        } else if ("reservationLinkTargetExternal".equals(fieldId)) {
            object.reservationLinkTargetExternal = (Boolean) value;
        } else if ("menus".equals(fieldId)) {
            object.menus = (List<Asset>) value;
        } else if ("paytronixStoreId".equals(fieldId)) {
            object.paytronixStoreId = (String) value;
        } else if ("openTableVenueId".equals(fieldId)) {
            object.openTableVenueId = (String) value;
        } else if ("openTableRequiredAttributes".equals(fieldId)) {
            object.openTableRequiredAttributes = (List<String>) value;
        } else if ("carouselImage".equals(fieldId)) {
            object.carouselImage = (Asset) value;
        } else if ("deliveryLink".equals(fieldId)) {
            object.deliveryLink = (String) value;
        } else if ("cateringLink".equals(fieldId)) {
            object.cateringLink = (String) value;
        } else if ("ticketLink".equals(fieldId)) {
            object.ticketLink = (String) value;
        } else if ("ticketLinkTargetExternal".equals(fieldId)) {
            object.ticketLinkTargetExternal = (Boolean) value;
        } else if ("venueHours".equals(fieldId)) {
            object.venueHours = (VenueHours) value;
        } else if ("rank".equals(fieldId)) {
            // A plain Integer cast, so a Long or other Number here throws ClassCastException
            // instead of converting.
            object.rank = (Integer) value;
        } else if ("menuLink".equals(fieldId)) {
            object.menuLink = (String) value;
        } else if ("giftCard".equals(fieldId)) {
            object.giftCard = (String) value;
        } else if ("deliveryCtaTitle".equals(fieldId)) {
            object.deliveryCtaTitle = (String) value;
        } else if ("makeReservationCtaTitle".equals(fieldId)) {
            object.makeReservationCtaTitle = (String) value;
        } else if ("rewardsFlowRef".equals(fieldId)) {
            object.rewardsFlowRef = (RewardsFlow) value;
        } else if ("rewardsFlowSchedule".equals(fieldId)) {
            object.rewardsFlowSchedule = (RewardsFlowSchedule) value;
        } else if ("carouselTag".equals(fieldId)) {
            object.carouselTag = (String) value;
        } else if ("rooamVenueId".equals(fieldId)) {
            object.rooamVenueId = (String) value;
        } else if ("videoLink".equals(fieldId)) {
            object.videoLink = (String) value;
        } else if ("payScreenImage".equals(fieldId)) {
            object.payScreenImage = (Asset) value;
        } else if ("mobilePayOnly".equals(fieldId)) {
            object.mobilePayOnly = (Boolean) value;
        } else if ("nightclubPayOption".equals(fieldId)) {
            object.nightclubPayOption = (String) value;
        } else if ("notification".equals(fieldId)) {
            object.notification = (String) value;
        } else if ("ticketing".equals(fieldId)) {
            object.ticketing = (Ticketing) value;
        } else {
            // Unknown keys end here, including the content field id storeId, since its key is id.
            return false;
        }
        return true;
    }
}
