/*
 * Maps News entries to per-locale SQLite tables and back. The constructor lists metadata for each
 * field. getCreateStatements builds one table per locale for the plain-typed fields, fromCursor
 * reads a row of such a table into a News by column position, and setField assigns one value by
 * field name. The image asset and the cities array get metadata and a setField branch but no
 * column, so they reach the object only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class News$$ModelHelper extends ModelHelper<News> {
    /**
     * Filled once in the constructor and returned as is by getFields; fromCursor's column indexes
     * skip the link fields listed here.
     */
    final List<FieldMeta> fields = new ArrayList<>();

    public News$$ModelHelper() {
        super();


        fields.add(FieldMeta.builder().setId("headline").setName("headline").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("subheadline").setName("subheadline").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("paragraph").setName("paragraph").setSqliteType("TEXT").build());
        // Link fields carry a link or array type instead of a sqlite type, and the create
        // statement gives them no column.
        fields.add(FieldMeta.builder().setId("image").setName("image").setLinkType("ASSET").build());
        fields.add(FieldMeta.builder().setId("cities").setName("cities").setArrayType("com.pribevel.sdk.services.contentful.vault.City").build());
        fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());
        fields.add(FieldMeta.builder().setId("ctaTitle").setName("ctaTitle").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("ctaLink").setName("ctaLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("ctaLinkTargetExternal").setName("ctaLinkTargetExternal").setSqliteType("BOOL").build());
        fields.add(FieldMeta.builder().setId("expiryDate").setName("expiryDate").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("displayDate").setName("displayDate").setSqliteType("TEXT").build());

    }

    @Override
    public List<FieldMeta> getFields() {
        return fields;
    }

    @Override
    public String getTableName() {
        return "entry_bmv3cw";
    }

    @Override
    public List<String> getCreateStatements(SpaceHelper spaceHelper) {
        List<String> returnList = new ArrayList<>();
        // One table per locale, named by the base table name, a dollar sign and the locale, so
        // locales en-US and de give two tables. Columns 0 to 2 are entry metadata, and the plain
        // fields follow in the order fromCursor reads them.
        for (String locale : spaceHelper.getLocales()) {
            returnList.add("CREATE TABLE `entry_bmv3cw$" + locale + "` " +
                    "(`remote_id` STRING NOT NULL UNIQUE, " +
                    "`created_at` STRING NOT NULL, " +
                    "`updated_at` STRING, `headline` TEXT, `subheadline` TEXT, `paragraph` TEXT, `rank` INT, `ctaTitle` TEXT, `ctaLink` TEXT, `ctaLinkTargetExternal` BOOL, `expiryDate` TEXT, `displayDate` TEXT);");
        }
        return returnList;

    }

    @Override
    public News fromCursor(Cursor cursor) {
        News news = new News();
        setContentType(news, "news");
        // The first field column is 3. Each index must match the create statement's column order,
        // so reordering columns there means changing indexes here.
        news.headline = cursor.getString(3);
        news.subheadline = cursor.getString(4);
        news.paragraph = cursor.getString(5);
        // getInt returns a primitive, so rank is never null after a read from the table.
        news.rank = cursor.getInt(6);
        news.ctaTitle = cursor.getString(7);
        news.ctaLink = cursor.getString(8);
        // BOOL comes back as an int and is boxed for the comparison; only a stored 1 gives true,
        // and any other number gives false.
        news.ctaLinkTargetExternal = new Integer(1).equals(cursor.getInt(9));
        news.expiryDate = cursor.getString(10);
        news.displayDate = cursor.getString(11);


        return news;
    }

    @Override
    public boolean setField(News instance, final String field, Object value) {
        if ("headline".equals(field)) {
            instance.headline = (String) value;
            return true;
        } else if ("subheadline".equals(field)) {
            instance.subheadline = (String) value;
            return true;
        } else if ("paragraph".equals(field)) {
            instance.paragraph = (String) value;
            return true;
        } else if ("image".equals(field)) {
            instance.image = (Asset) value;
            return true;
        } else if ("cities".equals(field)) {
            instance.cities = (List<City>) value;
            return true;
        } else if ("rank".equals(field)) {
            instance.rank = (Integer) value;
            return true;
        } else if ("ctaTitle".equals(field)) {
            instance.ctaTitle = (String) value;
            return true;
        } else if ("ctaLink".equals(field)) {
            instance.ctaLink = (String) value;
            return true;
        } else if ("ctaLinkTargetExternal".equals(field)) {
            instance.ctaLinkTargetExternal = (Boolean) value;
            return true;
        } else if ("expiryDate".equals(field)) {
            instance.expiryDate = (String) value;
            return true;
        } else if ("displayDate".equals(field)) {
            instance.displayDate = (String) value;
            return true;
        }

        return false;
    }
}
