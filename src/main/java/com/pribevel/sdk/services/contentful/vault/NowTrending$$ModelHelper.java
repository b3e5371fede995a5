/*
 * Maps NowTrending entries to per-locale SQLite tables and back. The constructor lists field
 * metadata, getCreateStatements builds one table per locale for the plain-typed fields, fromCursor
 * reads a row by column position, and setField assigns one value by name. The image asset and the
 * single city link have no column and are set only through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class NowTrending$$ModelHelper extends ModelHelper<NowTrending> {
    final List<FieldMeta> fields = new ArrayList<>();

    public NowTrending$$ModelHelper() {
        super();


        fields.add(FieldMeta.builder().setId("title").setName("title").setSqliteType("TEXT").build());
        // The remote id videoLink gets the local name videoUrl; the column, fromCursor and
        // setField all use videoUrl.
        fields.add(FieldMeta.builder().setId("videoLink").setName("videoUrl").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("image").setName("image").setLinkType("ASSET").build());
        // A single City entry link rather than an array, and like the image it has no column.
        fields.add(FieldMeta.builder().setId("city").setName("city").setLinkType("ENTRY").build());
        fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());
        fields.add(FieldMeta.builder().setId("ctaLink").setName("ctaLink").setSqliteType("TEXT").build());
        fields.add(FieldMeta.builder().setId("ctaLinkTargetExternal").setName("ctaLinkTargetExternal").setSqliteType("BOOL").build());

    }

    @Override
    public List<FieldMeta> getFields() {
        return fields;
    }

    @Override
    public String getTableName() {
        return "entry_bm93vhjlbmrpbmc";
    }

    @Override
    public List<String> getCreateStatements(SpaceHelper spaceHelper) {
        List<String> returnList = new ArrayList<>();
        // Columns 0 to 2 hold metadata, then title, videoUrl, rank, ctaLink and
        // ctaLinkTargetExternal sit at 3 to 7.
        for (String locale : spaceHelper.getLocales()) {
            returnList.add("CREATE TABLE `entry_bm93vhjlbmrpbmc$" + locale + "` " +
                    "(`remote_id` STRING NOT NULL UNIQUE, " +
                    "`created_at` STRING NOT NULL, " +
                    "`updated_at` STRING, `title` TEXT," +
                    " `videoUrl` TEXT, `rank` INT, `ctaLink` TEXT, `ctaLinkTargetExternal` BOOL);");
        }
        return returnList;

    }

    @Override
    public NowTrending fromCursor(Cursor cursor) {
        NowTrending nowTrending = new NowTrending();
        setContentType(nowTrending, "nowTrending");
        // Indexes start at 3 after the metadata columns and must follow the create statement's
        // order.
        nowTrending.title = cursor.getString(3);
        nowTrending.videoUrl = cursor.getString(4);
        nowTrending.rank = cursor.getInt(5);
        nowTrending.ctaLink = cursor.getString(6);
        // Only a stored 1 reads as true, and any other number gives false.
        nowTrending.ctaLinkTargetExternal = new Integer(1).equals(cursor.getInt(7));

        return nowTrending;
    }

    @Override
    public boolean setField(NowTrending instance, final String field, Object value) {
        if ("title".equals(field)) {
            instance.title = (String) value;
            return true;
        } else if ("videoUrl".equals(field)) {
            instance.videoUrl = (String) value;
            return true;
        } else if ("image".equals(field)) {
            instance.image = (Asset) value;
            return true;
        } else if ("city".equals(field)) {
            instance.city = (City) value;
            return true;
        } else if ("rank".equals(field)) {
            instance.rank = (Integer) value;
            return true;
        } else if ("ctaLink".equals(field)) {
            instance.ctaLink = (String) value;
            return true;
        } else if ("ctaLinkTargetExternal".equals(field)) {
            instance.ctaLinkTargetExternal = (Boolean) value;
            return true;
        }

        return false;
    }
}
