package com.pribevel.sdk.services.storage.sql;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps an object to a table row and back: getFields gives the row of source, convert reads an
 * object from the cursor's current row.
 */
public abstract class Model<T> {

    protected T source;

    protected Model() {
    }

    protected Model(T source) {
        this.source = source;
    }

    public T getSource() {
        return source;
    }

    public abstract ContentValues getFields();

    public abstract T convert(Cursor cursor);
}
