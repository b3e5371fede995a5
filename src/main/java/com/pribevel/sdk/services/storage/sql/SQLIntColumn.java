package com.pribevel.sdk.services.storage.sql;

/**
 * An integer column (SQLite integers hold 64 bits, so epoch milliseconds fit).
 */
public class SQLIntColumn extends SQLColumn {

    public SQLIntColumn(BaseTable table, String name, boolean primaryKey) {
        this(table, name, primaryKey, !primaryKey);
    }

    public SQLIntColumn(BaseTable table, String name, boolean primaryKey, boolean nullable) {
        super(table, name, primaryKey, nullable);
    }

    @Override
    protected String getType() {
        return "integer";
    }
}
