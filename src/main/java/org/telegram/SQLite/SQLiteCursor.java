/*
 * Wraps an Android Cursor in a small read API. The caller calls next() until it returns false,
 * reads columns of the current row by zero-based index, and must call dispose() to close the
 * Cursor.
 */
package org.telegram.SQLite;

import android.database.Cursor;

/** The rows of a query, read column by column (from 0) after each next(). */
public class SQLiteCursor {
    private final Cursor cursor;

    SQLiteCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Call this once before the first read, because a new cursor sits before its first row.
     */
    public boolean next() {
        return cursor.moveToNext();
    }

    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    public int intValue(int column) {
        return cursor.getInt(column);
    }

    public long longValue(int column) {
        return cursor.getLong(column);
    }

    public double doubleValue(int column) {
        return cursor.getDouble(column);
    }

    public String stringValue(int column) {
        return cursor.getString(column);
    }

    public byte[] byteArrayValue(int column) {
        return cursor.getBlob(column);
    }

    public void dispose() {
        cursor.close();
    }
}
