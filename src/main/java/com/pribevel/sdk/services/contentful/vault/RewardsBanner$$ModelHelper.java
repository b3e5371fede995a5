/*
 * Maps the rewards banner entry type between the Vault SQLite store and RewardsBanner objects. The
 * constructor lists five fields. getCreateStatements makes one table per locale, fromCursor reads
 * a row back by column position, and setField assigns single values by field name. All five fields
 * have columns here, and two of them are stored as INT.
 */
package com.pribevel.sdk.services.contentful.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class RewardsBanner$$ModelHelper extends ModelHelper<RewardsBanner> {
  final List<FieldMeta> fields = new ArrayList<>();

  public RewardsBanner$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("label")
        .setName("label")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("headline")
        .setName("headline")
        .setSqliteType("TEXT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("subHeadline")
        .setName("subHeadline")
        .setSqliteType("TEXT")
        .build());
    // The id and the name differ here. The table column and the setField key both use the name
    // "code", so callers must pass "code", not "walletCode".
    fields.add(FieldMeta.builder()
        .setId("walletCode")
        .setName("code")
        .setSqliteType("INT")
        .build());
    fields.add(FieldMeta.builder()
        .setId("rank")
        .setName("rank")
        .setSqliteType("INT")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public String getTableName() {
    return "entry_cmv3yxjkc0jhbm5lclnpz25vcfdlbgnvbwvszxdhcmq";
  }

  @Override public List<String> getCreateStatements(SpaceHelper spaceHelper) {
    List<String> statements = new ArrayList<>();
    for (String locale : spaceHelper.getLocales()) {
      // Columns 0 to 2 hold remote_id, created_at and updated_at, so label lands at index 3 and
      // rank at index 7; fromCursor depends on this order.
      statements.add("CREATE TABLE `entry_cmv3yxjkc0jhbm5lclnpz25vcfdlbgnvbwvszxdhcmq$"+locale+"` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `label` TEXT, `headline` TEXT, `subHeadline` TEXT, `code` INT, `rank` INT);");
    }
    return statements;
  }

  @Override public RewardsBanner fromCursor(Cursor cursor) {
    RewardsBanner object = new RewardsBanner();
    setContentType(object, "rewardsBannerSignUpWelcomeReward");
    object.label = cursor.getString(3);
    object.headline = cursor.getString(4);
    object.subHeadline = cursor.getString(5);
    // getInt gives a primitive int that is boxed into the Integer fields code and rank.
    object.code = cursor.getInt(6);
    object.rank = cursor.getInt(7);
    return object;
  }

  /**
   * "code" and "rank" need Integer values and the rest need String values, or the cast throws. A
   * null or unknown name returns false.
   */
  @Override public boolean setField(RewardsBanner object, String field, Object value) {
    if (field == null) {
      return false;
    }
    switch(field) {
      case "label": {
        object.label = (String) value;
        return true;
      }
      case "headline": {
        object.headline = (String) value;
        return true;
      }
      case "subHeadline": {
        object.subHeadline = (String) value;
        return true;
      }
      case "code": {
        object.code = (Integer) value;
        return true;
      }
      case "rank": {
        object.rank = (Integer) value;
        return true;
      }
      default: {
        return false;
      }
    }
  }
}
