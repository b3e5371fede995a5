package com.pribevel.sdk.services.storage.sql;

/**
 * A column of a BaseTable. It registers itself with its table when created, so the table's
 * create statement lists columns in declaration order.
 */
public abstract class SQLColumn {

    private final String name;
    private final boolean primaryKey;
    private final boolean nullable;

    protected SQLColumn(BaseTable table, String name, boolean primaryKey, boolean nullable) {
        this.name = name;
        this.primaryKey = primaryKey;
        this.nullable = nullable;
        table.addColumn(this);
    }

    public String getName() {
        return name;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /**
     * The SQLite type name.
     */
    protected abstract String getType();

    String getDefinition() {
        return name + " " + getType() + (primaryKey ? " primary key" : "") + (nullable ? "" : " not null");
    }

    @Override
    public String toString() {
        return name;
    }
}
