/*
 * Opens or creates the database file in the constructor. It hands out statements and cursors that
 * all use that one Android connection. queryFinalized turns arguments into strings for rawQuery.
 * executeInt and tableExists run a query and close its cursor in finally, even when reading
 * throws.
 */
package org.telegram.SQLite;

import android.database.Cursor;

/**
 * The app's database over Android's SQLite. Statements take their values as parameters
 * (executeFast(...).bindX(...).step()); queries give a SQLiteCursor.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(String fileName) {
        database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(fileName, null);
    }

    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return database;
    }

    public SQLitePreparedStatement executeFast(String sql) {
        return new SQLitePreparedStatement(database, sql);
    }

    /** Runs a query; args are bound to its ? placeholders in order. */
    public SQLiteCursor queryFinalized(String sql, Object... args) {
        // Each argument is passed as its String.valueOf text and null stays null, so 5L binds as
        // "5".
        String[] params = new String[args.length];
        for (int a = 0; a < args.length; a++) {
            params[a] = args[a] == null ? null : String.valueOf(args[a]);
        }
        Cursor cursor = database.rawQuery(sql, params);
        return new SQLiteCursor(cursor);
    }

    /** The first column of the first row of the query, as an int; defaultValue when there is no row. */
    public int executeInt(String sql, Object... args) {
        SQLiteCursor cursor = queryFinalized(sql, args);
        try {
            // A query with no row gives 0.
            return cursor.next() ? cursor.intValue(0) : 0;
        } finally {
            cursor.dispose();
        }
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void commitTransaction() {
        // Only ends a transaction that is open, so a commit with no begin does nothing.
        if (database.inTransaction()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    public boolean tableExists(String tableName) {
        // The table name is bound as a parameter, and any returned row means the table exists.
        SQLiteCursor cursor = queryFinalized("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", tableName);
        try {
            return cursor.next();
        } finally {
            cursor.dispose();
        }
    }

    public void close() {
        database.close();
    }
}
