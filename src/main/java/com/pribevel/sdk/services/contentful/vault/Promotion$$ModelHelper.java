/*
 * Maps Promotion entries to per-locale SQLite tables and back. The constructor lists metadata for
 * each field, and getCreateStatements builds one table per locale with columns for the plain-typed
 * fields. fromCursor reads such a row into a Promotion by column position, and setField assigns
 * one value by field name. The bannerImage asset and the cities array have no column, so they
 * reach the object only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class Promotion$$ModelHelper extends ModelHelper<Promotion> {
    final List<FieldMeta> fields = new ArrayList<>();

    public Promotion$$ModelHelper() {
        super();


        // This id is a content field of its own, stored in its own column beside the remote_id
        // metadata column.
        fields.add(FieldMeta.builder().setId("id").setName("id").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("startTime").setName("startTime").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("endTime").setName("endTime").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("title").setName("title").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("description").setName("description").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("bannerImage").setName("bannerImage").setLinkType("ASSET").build());
        fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());
        // Tags are one TEXT value, which Promotion splits on commas when read.
        fields.add(FieldMeta.builder().setId("tags").setName("tags").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("promotionLink").setName("promotionLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("cities").setName("cities").setArrayType("com.pribevel.sdk.services.contentful.vault.City").build());
        fields.add(FieldMeta.builder().setId("category").setName("category").setSqliteType("TEXT").build());
    }

    @Override
    public List<FieldMeta> getFields() {
        return fields;
    }

    @Override
    public String getTableName() {
        return "entry_chjvbw90aw9u";
    }

    @Override
    public List<String> getCreateStatements(SpaceHelper spaceHelper) {
        List<String> returnList = new ArrayList<>();
        // Each locale gets its own table, named by the base name, a dollar sign and the locale, so
        // two locales give two tables. Columns 0 to 2 are metadata, then id, startTime, endTime,
        // title, description, rank, tags, promotionLink and category sit at 3 to 11; bannerImage
        // and cities are skipped.
        for (String locale : spaceHelper.getLocales()) {
            returnList.add("CREATE TABLE `entry_chjvbw90aw9u$" + locale + "` " +
                    "(`remote_id` STRING NOT NULL UNIQUE, " +
                    "`created_at` STRING NOT NULL, " +
                    "`updated_at` STRING, `id` TEXT, `startTime` TEXT, `endTime` TEXT, `title` TEXT, `description` TEXT, `rank` INT, `tags` TEXT, `promotionLink` TEXT, `category` TEXT);");
        }
        return returnList;
    }

    @Override
    public Promotion fromCursor(Cursor cursor) {
        Promotion promotion = new Promotion();
        setContentType(promotion, "promotion");
        // Indexes follow the create statement's column order, so reordering columns there means
        // changing every index here.
        promotion.id = cursor.getString(3);
        promotion.startTime = cursor.getString(4);
        promotion.endTime = cursor.getString(5);
        promotion.title = cursor.getString(6);
        promotion.description = cursor.getString(7);
        // getInt returns a primitive, so rank is never null after a read from the table.
        promotion.rank = cursor.getInt(8);
        promotion.tags = cursor.getString(9);
        promotion.promotionLink = cursor.getString(10);
        promotion.category = cursor.getString(11);

        return promotion;
    }

    @Override
    public boolean setField(Promotion instance, final String field, Object value) {
        if ("id".equals(field)) {
            instance.id = (String) value;
            return true;
        } else if ("startTime".equals(field)) {
            instance.startTime = (String) value;
            return true;
        } else if ("endTime".equals(field)) {
            instance.endTime = (String) value;
            return true;
        } else if ("title".equals(field)) {
            instance.title = (String) value;
            return true;
        } else if ("description".equals(field)) {
            instance.description = (String) value;
            return true;
        } else if ("bannerImage".equals(field)) {
            instance.bannerImage = (Asset) value;
            return true;
        } else if ("rank".equals(field)) {
            instance.rank = (Integer) value;
            return true;
        } else if ("tags".equals(field)) {
            instance.tags = (String) value;
            return true;
        } else if ("promotionLink".equals(field)) {
            instance.promotionLink = (String) value;
            return true;
        } else if ("cities".equals(field)) {
            instance.cities = (List<City>) value;
            return true;
        } else if ("category".equals(field)) {
            instance.category = (String) value;
            return true;
        }

        return false;
    }
}
