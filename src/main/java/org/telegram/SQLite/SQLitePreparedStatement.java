package org.telegram.SQLite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Locale;

/**
 * One SQL statement with its values bound by index (from 1). step() runs it with the values bound
 * so far, after which it can be bound anew and run again; dispose() frees it. Statements that
 * give rows (PRAGMA, SELECT) are run as queries and their rows dropped.
 */
public class SQLitePreparedStatement {
    private final SQLiteDatabase database;
    private final String sql;
    private final boolean givesRows;
    private SQLiteStatement statement;
    private Object[] args = new Object[0];

    SQLitePreparedStatement(SQLiteDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
        // Locale.US keeps the upper-casing the same in every locale. In Turkish, for example, a
        // lower-case i would become a dotted capital İ.
        String head = sql.trim().toUpperCase(Locale.US);
        givesRows = head.startsWith("PRAGMA") || head.startsWith("SELECT");
        // VACUUM is not compiled and runs through execSQL in step.
        if (!givesRows && !head.startsWith("VACUUM")) {
            statement = database.compileStatement(sql);
        }
    }

    private void set(int index, Object value) {
        // Grows args to the highest index bound so far, so indexes may be bound in any order. Gaps
        // stay null: binding only index 3 gives [null, null, value].
        if (args.length < index) {
            Object[] grown = new Object[index];
            System.arraycopy(args, 0, grown, 0, args.length);
            args = grown;
        }
        // Indexes start at 1 as in SQLite, so index - 1 is the slot. An index below 1 throws here.
        args[index - 1] = value;
        if (statement != null) {
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Long) {
                statement.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                statement.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                statement.bindBlob(index, (byte[]) value);
            } else {
                // Any value that is not a Long, Double or byte[] is cast to String. bindInteger
                // widens its int to a Long first, so it takes the bindLong path.
                statement.bindString(index, (String) value);
            }
        }
    }

    public void bindInteger(int index, int value) {
        set(index, (long) value);
    }

    public void bindLong(int index, long value) {
        set(index, value);
    }

    public void bindDouble(int index, double value) {
        set(index, value);
    }

    public void bindString(int index, String value) {
        set(index, value);
    }

    public void bindByteArray(int index, byte[] value) {
        set(index, value);
    }

    public void bindNull(int index) {
        set(index, null);
    }

    public void step() {
        if (statement != null) {
            statement.execute();
        } else if (givesRows) {
            // The query path binds the saved values as text, in index order.
            String[] params = new String[args.length];
            for (int a = 0; a < args.length; a++) {
                params[a] = args[a] == null ? null : String.valueOf(args[a]);
            }
            Cursor cursor = database.rawQuery(sql, params);
            // The rows are read to the end, so the statement runs fully before the cursor closes.
            while (cursor.moveToNext()) {
                // rows of PRAGMA / SELECT run as statements are not used
            }
            cursor.close();
        } else {
            // No bound values are passed on this path.
            database.execSQL(sql);
        }
    }

    public SQLitePreparedStatement stepThis() {
        step();
        return this;
    }

    /** Clears the bound values, for the next row. */
    public void requery() {
        // Resets args to empty, so a later step on the query path does not reuse old values.
        args = new Object[0];
        if (statement != null) {
            statement.clearBindings();
        }
    }

    public void dispose() {
        if (statement != null) {
            // Set to null, so a second dispose does nothing.
            statement.close();
            statement = null;
        }
    }
}
