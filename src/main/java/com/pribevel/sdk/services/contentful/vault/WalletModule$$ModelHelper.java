/*
 * Maps the WalletModule content type onto per-locale SQLite tables and back, the same way as the
 * reservation helper. Each field descriptor carries both a remote id and a local name, and the two
 * differ here: walletCode is stored as code and backgroundImage as image. setField matches on the
 * local name. The image descriptor is an asset link with no SQLite type, so it gets no column in
 * the create statement and is never read by fromCursor. It can only be filled through setField.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.Asset;
import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class WalletModule$$ModelHelper extends ModelHelper<WalletModule> {
  final List<FieldMeta> fields = new ArrayList<>();

  public WalletModule$$ModelHelper() {
    fields.add(FieldMeta.builder().setId("label").setName("label").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("backgroundImage").setName("image").setLinkType("ASSET").build());
    fields.add(FieldMeta.builder().setId("walletCode").setName("code").setSqliteType("INT").build());
    fields.add(FieldMeta.builder().setId("rank").setName("rank").setSqliteType("INT").build());
    fields.add(FieldMeta.builder().setId("ctaLink").setName("ctaLink").setSqliteType("TEXT").build());
    fields.add(FieldMeta.builder().setId("ctaLinkTargetExternal").setName("ctaLinkTargetExternal").setSqliteType("BOOL").build());
    fields.add(FieldMeta.builder().setId("includedInTotalRewardsCalculation").setName("includedInTotalRewardsCalculation").setSqliteType("BOOL").build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_d2fsbgv0tw9kdwxl";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> strings = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      StringBuilder builder = new StringBuilder();
      builder.append("CREATE TABLE `").append(getTableName()).append("$").append(locale).append( "` (");
      // This column order fixes the cursor indices in fromCursor: label is 3, code 4, rank 5,
      // ctaLink 6, and the two booleans 7 and 8.
      builder.append("`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `label` TEXT, `code` INT, `rank` INT, `ctaLink` TEXT, `ctaLinkTargetExternal` BOOL, `includedInTotalRewardsCalculation` BOOL");
      builder.append(");");
      strings.add(builder.toString());
    }
    return strings;
  }

  @Override public WalletModule fromCursor(Cursor cursor) {
    WalletModule result = new WalletModule();
    setContentType(result, "walletModule");
    result.label = cursor.getString(3);
    result.code = cursor.getInt(4);
    result.rank = cursor.getInt(5);
    result.ctaLink = cursor.getString(6);
    // BOOL columns are read as integers, and only a stored 1 counts as true. A stored 1 gives
    // true, while 0 or 2 give false.
    result.ctaLinkTargetExternal = Integer.valueOf(1).equals(cursor.getInt(7));
    result.includedInTotalRewardsCalculation = Integer.valueOf(1).equals(cursor.getInt(8));
    return result;
  }

  /**
   * Keys are local names, so passing the remote id walletCode or backgroundImage returns false.
   */
  @Override public boolean setField(WalletModule object, String fieldId, Object fieldValue) {
    if ("label".equals(fieldId)) {
      object.label = (String) fieldValue;
      return true;
    }

    if ("image".equals(fieldId)) {
      object.image = (Asset) fieldValue;
      return true;
    }

    if ("code".equals(fieldId)) {
      object.code = (Integer) fieldValue;
      return true;
    }

    if ("rank".equals(fieldId)) {
      object.rank = (Integer) fieldValue;
      return true;
    }

    if ("ctaLink".equals(fieldId)) {
      object.ctaLink = (String) fieldValue;
      return true;
    }

    if ("ctaLinkTargetExternal".equals(fieldId)) {
      object.ctaLinkTargetExternal = (Boolean) fieldValue;
      return true;
    }

    if ("includedInTotalRewardsCalculation".equals(fieldId)) {
      object.includedInTotalRewardsCalculation = (Boolean) fieldValue;
      return true;
    }

    return false;
  }
}
