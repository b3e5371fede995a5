/*
 * Maps LandingPage objects to and from per-locale SQLite tables for the Contentful Vault library.
 * The constructor builds the field metadata once. getCreateStatements creates one table per locale
 * for the six typed fields, and fromCursor reads a row by position while keeping null columns
 * null. setField assigns one field by name, which is how the two image assets, having no column,
 * get set.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class LandingPage$$ModelHelper extends ModelHelper<LandingPage> {
  /**
   * Built once and returned by getFields; landingImage and successImage are ASSET links and
   * produce no column.
   */
  final List<FieldMeta> fields = new ArrayList<>();

  public LandingPage$$ModelHelper() {
    super();

    // id
    fields.add(FieldMeta.builder().setId("id").setName("id").setSqliteType("TEXT").build());

    // title
    fields.add(FieldMeta.builder().setId("title").setName("title").setSqliteType("TEXT").build());

    // landingImage
    fields.add(FieldMeta.builder().setId("landingImage").setName("landingImage").setLinkType("ASSET").build());
    // successImage
    fields.add(FieldMeta.builder().setId("successImage").setName("successImage").setLinkType("ASSET").build());

    // code
    fields.add(FieldMeta.builder().setId("code").setName("code").setSqliteType("INT").build());

    // landingActionType
    fields.add(FieldMeta.builder().setId("landingActionType").setName("landingActionType").setSqliteType("TEXT").build());

    // actionLink
    fields.add(FieldMeta.builder().setId("actionLink").setName("actionLink").setSqliteType("TEXT").build());

    // actionLinkExternal
    fields.add(FieldMeta.builder().setId("actionLinkExternal").setName("actionLinkExternal").setSqliteType("BOOL").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public java.lang.String getTableName() {
    return "entry_bgfuzgluz1bhz2u";
  }

  @Override
  public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> createStatements = new ArrayList<String>();
    // One statement per locale, named base$locale. Unlike the home helpers, no label column
    // precedes id, so id is the first field column.
    for (String locale : spaceHelper.getLocales()) {
      String createTableStatement = "" +
            "CREATE TABLE `entry_bgfuzgluz1bhz2u$" + locale + "` (" +
              "`remote_id` STRING NOT NULL UNIQUE, " +
              "`created_at` STRING NOT NULL, " +
              "`updated_at` STRING, " +"`id` TEXT" +", " +"`title` TEXT" +", " +"`code` INT" +", " +"`landingActionType` TEXT" +", " +"`actionLink` TEXT" +", " +"`actionLinkExternal` BOOL" +");";
      createStatements.add(createTableStatement);
    }
    return createStatements;
  }

  /**
   * Code is read with getInt, so a page loaded here has a null code only when its column is null.
   */
  @Override public LandingPage fromCursor(Cursor cursor) {
    // Keeping code and actionLinkExternal null for null columns lets LandingPage apply its
    // defaults: the action type is chosen from code, and the link counts as external. Indices run
    // id 3, title 4, code 5, landingActionType 6, actionLink 7, actionLinkExternal 8.
    final LandingPage landingPage = new LandingPage();
    setContentType(landingPage, "landingPage");
    // id
    landingPage.id = cursor.getString(3);
    // title
    landingPage.title = cursor.getString(4);
    // code
    landingPage.code = cursor.isNull(5) ? null : cursor.getInt(5);
    // landingActionType
    landingPage.landingActionType = cursor.getString(6);
    // actionLink
    landingPage.actionLink = cursor.getString(7);
    // actionLinkExternal
    landingPage.actionLinkExternal = cursor.isNull(8) ? null : Integer.valueOf(1).equals(cursor.getInt(8));
    // The flag is true only when column 8 holds 1; a null column gives null, any other value false.
    return landingPage;
  }

  /**
   * Case-sensitive match on fieldId, then a cast to the field's type, throwing ClassCastException
   * for a mismatched value. An unknown id returns false and changes nothing.
   */
  @Override public boolean setField(final LandingPage instance, final String fieldId, Object value) {
    if ("id".equals(fieldId)) {
      instance.id = (String) value;
      return true;
    }
    if ("title".equals(fieldId)) {
      instance.title = (String) value;
      return true;
    }
    if ("landingImage".equals(fieldId)) {
      instance.landingImage = (Asset) value;
      return true;
    }
    if ("successImage".equals(fieldId)) {
      instance.successImage = (Asset) value;
      return true;
    }
    if ("code".equals(fieldId)) {
      // A null value is allowed and leaves code null, which getLandingActionType treats as no
      // code.
      instance.code = (Integer) value;
      return true;
    }
    if ("landingActionType".equals(fieldId)) {
      instance.landingActionType = (String) value;
      return true;
    }
    if ("actionLink".equals(fieldId)) {
      instance.actionLink = (String) value;
      return true;
    }
    if ("actionLinkExternal".equals(fieldId)) {
      instance.actionLinkExternal = (Boolean) value;
      return true;
    }
    return false;
  }

}
