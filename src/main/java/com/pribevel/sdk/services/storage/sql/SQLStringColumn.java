/*
 * Declares a SQLite text column that registers itself with its table's create statement.
 */
package com.pribevel.sdk.services.storage.sql;

/**
 * A text column.
 */
public class SQLStringColumn extends SQLColumn {

    public SQLStringColumn(BaseTable table, String name, boolean primaryKey) {
        // Primary keys become not null and other columns nullable, so (t, "id", true) gives "id
        // text primary key not null".
        this(table, name, primaryKey, !primaryKey);
    }

    public SQLStringColumn(BaseTable table, String name, boolean primaryKey, boolean nullable) {
        super(table, name, primaryKey, nullable);
    }

    @Override
    protected String getType() {
        return "text";
    }
}
