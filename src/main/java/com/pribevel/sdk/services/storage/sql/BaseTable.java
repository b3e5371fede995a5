package com.pribevel.sdk.services.storage.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A table on Android's SQLite: its name and the columns that register themselves on creation,
 * from which the create statement is built.
 */
public abstract class BaseTable {

    private static final String TAG = BaseTable.class.getSimpleName();

    private final List<SQLColumn> columns = new ArrayList<>();

    public abstract String getTableName();

    void addColumn(SQLColumn column) {
        columns.add(column);
    }

    public List<SQLColumn> getColumns() {
        return columns;
    }

    /**
     * "create table if not exists name (col type [primary key] [not null], ...);"
     */
    public String getCreateStatement() {
        StringBuilder sb = new StringBuilder("create table if not exists ").append(getTableName()).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).getDefinition());
        }
        return sb.append(");").toString();
    }

    public void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public void close(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public void close(Cursor cursor, SQLiteDatabase db) {
        close(cursor);
        close(db);
    }
}
