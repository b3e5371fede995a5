/*
 * Stores items of one BaseItem subtype in a single SQLite table named items. Each item's id, read
 * flag, tag and timestamps go in their own columns, and the whole item goes as JSON in serialized.
 * Writes build rows through BaseItemModel.getFields, and reads rebuild items only from that JSON
 * through BaseItemModel.convert, using the Class given to the constructor. Public methods open the
 * database through SQLiteOpenHelper, pass the cursor and database to the table's close helper when
 * done, and catch exceptions, logging them and returning false, -1, null or a partial list.
 * saveAll reuses the private get so its lookups run inside its own open transaction.
 */
package com.pribevel.sdk.services.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pribevel.sdk.common.JsonSerializable;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.BaseItem;
import com.pribevel.sdk.services.storage.sql.BaseTable;
import com.pribevel.sdk.services.storage.sql.Model;
import com.pribevel.sdk.services.storage.sql.SQLIntColumn;
import com.pribevel.sdk.services.storage.sql.SQLStringColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseItemCache<T extends BaseItem> extends SQLiteOpenHelper {
  protected String TAG = "BaseItemCache";

  /**
   * Column layout of the items table: read holds 1 or 0, createdOn and updatedOn hold epoch
   * milliseconds, and serialized holds the full item as JSON, which is the only column read back
   * when items are loaded.
   */
  static class Table extends BaseTable {
    public SQLStringColumn id = new SQLStringColumn(this, "id", true, false);
    public SQLIntColumn read = new SQLIntColumn(this, "read", false);
    public SQLStringColumn tag = new SQLStringColumn(this, "tag", false);
    public SQLIntColumn createdOn = new SQLIntColumn(this, "createdOn", false);
    public SQLIntColumn updatedOn = new SQLIntColumn(this, "updatedOn", false);
    public SQLStringColumn serialized = new SQLStringColumn(this, "serialized", false);

    @Override public String getTableName() {
      return "items";
    }
  }
  private Table table = new Table();
  private Gson serializer;

  private Class<T> clazz;

  /**
   * Bridges T and table rows: build it with the item constructor before calling getFields, and
   * with the Class constructor before calling convert, because the item constructor leaves clazz
   * null.
   */
  class BaseItemModel extends Model<T> {
    private Class<T> clazz;

    public BaseItemModel(T item) {
      super(item);
    }

    public BaseItemModel(Class<T> clazz) {
      this.clazz = clazz;
    }

    @Override
    public ContentValues getFields() {
      ContentValues values = new ContentValues();

      values.put(table.id.getName(), source.getId());
      values.put(table.read.getName(), source.isRead() ? 1 : 0);
      values.put(table.tag.getName(), source.getTag());
      // A missing creation or update date is stored as the current time, so such an item sorts in
      // getAll as if it had just been created.
      values.put(table.createdOn.getName(), (source.getCreatedAt() != null ? source.getCreatedAt() : new Date()).getTime());
      values.put(table.updatedOn.getName(), (source.getUpdatedAt() != null ? source.getUpdatedAt() : new Date()).getTime());
      values.put(table.serialized.getName(), serializer.toJson(source));

      return values;
    }

    /**
     * Returns null rather than throwing when the cursor lacks the serialized column; getAll adds
     * such a null to its result unchanged.
     */
    @Override public T convert(Cursor cursor) {
      int serializedIndex = cursor.getColumnIndex(table.serialized.getName());
      if (serializedIndex < 0) {
        return null;
      }

      return serializer.fromJson(cursor.getString(serializedIndex), clazz);
    }
  }

  public BaseItemCache(Context context, Class<T> clazz, String databaseName) {
    super(context, databaseName, null, 1);

    this.clazz = clazz;
    this.serializer = JsonSerializable.getDefaultJsonSerializer();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.d(TAG, "onCreate " + this.getDatabaseName());
    db.execSQL(table.getCreateStatement());
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    Log.d(TAG, String.format("onUpgrade: %d -> %d", oldVer, newVer));

    // Version changes are handled by dropping and recreating the table, so every cached item is
    // discarded and must be saved again.
    db.execSQL(String.format("drop table %s;", table.getTableName()));
    db.execSQL(table.getCreateStatement());
  }

  /**
   * Opening a writable database makes SQLiteOpenHelper run onCreate or onUpgrade now instead of on
   * the first query; any error is only logged.
   */
  public void open() {
    try {
      Log.d(TAG, "opening " + this.getDatabaseName());
      SQLiteDatabase db = this.getWritableDatabase();
      table.close(db);
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    }
  }

  public int getCount() {
    // Stays -1 when the query fails, so callers can tell a failure from an empty table, which
    // gives 0.
    int count = -1;

    Cursor cursor = null;
    SQLiteDatabase db = null;

    try {
      String sql = "select count(*) as count from " + table.getTableName();

      db = getReadableDatabase();
      cursor = db.rawQuery(sql, null);

      if (cursor.moveToFirst()) {
        // The column name matches the count alias given in the query.
        count = cursor.getInt(cursor.getColumnIndex("count"));
      }
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    } finally {
      table.close(cursor, db);
    }

    Log.d(TAG, "getCount: " + count);
    return count;
  }

  /**
   * Pages through items newest first by createdOn. A negative start becomes 0 and a count of zero
   * or less means no limit, so getAll(-3, 0) runs limit 0,2147483647. If reading fails part way
   * through, the items read so far are still returned.
   */
  public List<T> getAll(int start, int count) {
    long ts = System.currentTimeMillis();

    if (start < 0) {
      start = 0;
    }

    if (count <= 0) {
      count = Integer.MAX_VALUE;
    }

    List<T> ret = new ArrayList<T>();

    Cursor cursor = null;
    SQLiteDatabase db = null;

    try {
      String sql = "select * from " + table.getTableName() + " order by " + table.createdOn
          .getName() + " desc limit " + start + "," + count;

      db = getReadableDatabase();
      cursor = db.rawQuery(sql, null);

      if (cursor.moveToFirst()) {
        // One model serves every row because convert keeps no state between rows.
        BaseItemModel model = new BaseItemModel(clazz);

        do {
          ret.add(model.convert(cursor));
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    } finally {
      table.close(cursor, db);
    }

    Log.d(TAG, String
          .format("getAll: retrieved %d items within %d ms", ret.size(), System.currentTimeMillis() - ts));
    return ret;
  }

  public T get(String id) {
    return get(id, true);
  }

  /**
   * With shouldCloseDB false only the cursor is closed, which leaves the database open for saveAll
   * while it holds a transaction on the same helper.
   */
  private T get(String id, boolean shouldCloseDB) {
    long ts = System.currentTimeMillis();

    T ret = null;

    Cursor cursor = null;
    SQLiteDatabase db = null;

    try {
      db = getReadableDatabase();
      cursor = db.rawQuery("select * from " + table.getTableName() + " where " + table.id
          .getName() + " = ?", new String[] { id });

      if (cursor.moveToFirst()) {
        new BaseItemModel(clazz);
        ret = new BaseItemModel(clazz).convert(cursor);

        long diffTime = System.currentTimeMillis() - ts;
        Log.d(TAG, String.format("get end: %s, %s within %d ms", table.getTableName(), ret.getId(), diffTime));
      }
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    } finally {
      if (shouldCloseDB) {
        table.close(cursor, db);
      } else {
        table.close(cursor);
      }
    }

    // Null covers both a missing id and a failure; callers cannot tell the two apart.
    if (ret == null) {
      Log.d(TAG, String.format("get(%s) failed", id));
    }

    return ret;
  }

  /**
   * Deletes the row whose id matches item.getId(); returns false when no row matched or an error
   * occurred, and in both cases the transaction ends without being marked successful.
   */
  public boolean remove(T item) {
    if (item == null) {
      return false;
    }

    long ts = System.currentTimeMillis();
    SQLiteDatabase db = null;

    try {
      Log.d(TAG, "remove begin: " + table.getTableName());
      db = this.getWritableDatabase();
      db.beginTransaction();

      if (db.delete(table.getTableName(), table.id.getName() + " = ?",
                    new String[] { item.getId() }) <= 0) {
        Log.w(TAG, "failed to remove " + table.getTableName() + " in local DB.");
        return false;
      }

      db.setTransactionSuccessful();

      long diffTime = System.currentTimeMillis() - ts;
      Log.d(TAG, String.format("remove end: %s, %s within %d ms", table.getTableName(), item.getId(),
                               diffTime));
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return false;
    } finally {
      // endTransaction still runs after the early returns above and rolls back unless
      // setTransactionSuccessful was reached; the null check covers getWritableDatabase throwing.
      if (db != null) {
        db.endTransaction();
      }
      table.close(db);
    }

    return true;
  }

  /**
   * Counts rows whose read column is 0, binding 0 as a string argument; returns -1 on failure.
   */
  public int getUnreadCount() {
    int count = -1;

    Cursor cursor = null;
    SQLiteDatabase db = null;

    try {
      db = getReadableDatabase();
      cursor = db.rawQuery(
          "select count(*) from " + table.getTableName() + " where " + table.read.getName() + " = ?",
          new String[] { String.valueOf(0) });
      if (cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    } finally {
      table.close(cursor, db);
    }

    return count;
  }

  /**
   * Adds one tag <> ? clause for each non-empty tag. For excludeTags {news, empty, promo} the
   * query ends with where read = ? and tag <> ? and tag <> ?, with the arguments 0, news and
   * promo. Under SQL rules a row whose tag is NULL fails every <> test, so such rows drop out of
   * the count once any tag is given.
   */
  public int getUnreadCount(String[] excludeTags) {
    // When Util.isEmpty reports no tags, the unfiltered count is returned.
    if (Util.isEmpty(excludeTags)) {
      return getUnreadCount();
    }

    int count = -1;

    Cursor cursor = null;
    SQLiteDatabase db = null;

    try {
      db = getReadableDatabase();

      List<String> args = new ArrayList<String>();
      args.add(String.valueOf(0));

      StringBuilder tags = new StringBuilder();
      for (String tag : excludeTags) {
        if (TextUtils.isEmpty(tag)) {
          continue;
        }

        tags.append(String.format(" and %s <> ?", table.tag.getName()));
        args.add(tag);
      }

      String sql =
          "select count(*) from " + table
              .getTableName() + " where " + table.read.getName() + " = ?" + tags;
      cursor = db.rawQuery(sql,
                           args.toArray(new String[args.size()]));

      if (cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    } finally {
      table.close(cursor, db);
    }

    return count;
  }

  /**
   * Inserts the item, or with SQLite REPLACE overwrites a row that conflicts on a unique column.
   * Unlike saveAll it writes the item's own read flag. replace returns -1 on error, which gives
   * false.
   */
  public boolean save(T item) {
    if (item == null) {
      return false;
    }

    long ts = System.currentTimeMillis();
    SQLiteDatabase db = null;

    try {
      Log.d(TAG, "save begin: " + table.getTableName());
      db = this.getWritableDatabase();
      db.beginTransaction();

      if (db.replace(table.getTableName(), null, new BaseItemModel(item).getFields()) < 0) {
        Log.w(TAG, "failed to save " + table.getTableName() + " in local DB.");
        return false;
      }

      db.setTransactionSuccessful();
      long diffTime = System.currentTimeMillis() - ts;
      Log.d(TAG, String.format("save end: %s, %s within %d ms", table.getTableName(), item.getId(),
                               diffTime));
    } catch (Exception e) {
      Log.w(TAG, "failed to save " + table.getTableName() + " into database: " + e.getMessage());
      return false;
    } finally {
      if (db != null) {
        db.endTransaction();
      }
      table.close(db);
    }

    return true;
  }

  // if an item the caller tries to save already exists in the db,
  // its original 'read' state is kept.
  public boolean saveAll(List<T> items) {
    // A null list returns false, while an empty list commits an empty transaction and returns
    // true.
    if (items == null) {
      return false;
    }

    long ts = System.currentTimeMillis();
    SQLiteDatabase db = null;

    try {
      Log.d(TAG, "saveAll begin: " + table.getTableName() + ", " + items.size() + " items");
      db = this.getWritableDatabase();
      db.beginTransaction();

      for (T cur : items) {
        // The lookup keeps the database open so this transaction survives, and the stored read
        // flag is copied onto the caller's item, changing it in place.
        T original = get(cur.getId(), false);
        if (original != null) {
          cur.setRead(original.isRead());
        }

        // A failed row returns false before setTransactionSuccessful, so endTransaction rolls back
        // every row written earlier in this call.
        if (db.replace(table.getTableName(), null, new BaseItemModel(cur).getFields()) < 0) {
          Log.w(TAG, "failed to save " + table.getTableName() + " in local DB.");
          return false;
        }
      }

      db.setTransactionSuccessful();
      long diffTime = System.currentTimeMillis() - ts;

      Log.d(TAG, String.format("saveAll end: %s, %d items within %d ms", table.getTableName(),
                               items.size(), diffTime));
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return false;
    } finally {
      if (db != null) {
        db.endTransaction();
      }
      table.close(db);
    }

    return true;
  }

  /**
   * Deletes every row but keeps the table; if the delete throws, endTransaction rolls it back and
   * false is returned.
   */
  public boolean clear() {
    SQLiteDatabase db = null;

    try {
      Log.d(TAG, "clear begin: " + table.getTableName());
      db = this.getWritableDatabase();
      db.beginTransaction();
      db.execSQL("delete from " + table.getTableName());
      db.setTransactionSuccessful();
      Log.d(TAG, "clear end: " + table.getTableName());
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return false;
    } finally {
      if (db != null) {
        db.endTransaction();
      }

      table.close(db);
    }

    return true;
  }
}
