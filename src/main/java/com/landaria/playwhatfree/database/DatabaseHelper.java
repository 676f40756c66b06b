/*
 * Wraps the shared SQLite connection from DatabaseOpenHelper. Every call runs inside a block
 * synchronized on DatabaseOpenHelper.lock, so database work through any helper in the process is
 * done one call at a time. Exceptions are logged and swallowed, never thrown. Transactions need
 * the order beginTransaction, then the writes, then markTransactionSuccessful, then
 * endTransaction; without the mark, endTransaction rolls the work back. A write that fails inside a
 * transaction keeps the mark from being set, so none of its writes are kept.
 */
package com.landaria.playwhatfree.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landaria.playwhatfree.search.DatabaseOpenHelper;

public final class DatabaseHelper {

    private DatabaseOpenHelper helper;
    private SQLiteDatabase database;
    private boolean writeFailed;

    public DatabaseHelper(final Context context) {
        this.helper = DatabaseOpenHelper.getInstance(context);
        // The connection is opened during construction, so the first helper built may run onCreate
        // or onUpgrade right here, and throws when they fail.
        this.database = this.helper.getWritableDatabase();
    }

    public final void beginTransaction() {
        try {
            synchronized (DatabaseOpenHelper.lock) {
                this.database.beginTransaction();
                this.writeFailed = false;
            }
        }
        catch (Exception ex) {
            Log.e("com.landaria.playwhatfree.database", "Unable to write to begin database transaction.");
        }
    }

    public final void markTransactionSuccessful() {
        try {
            synchronized (DatabaseOpenHelper.lock) {
                if (!this.writeFailed)
                    this.database.setTransactionSuccessful();
            }
        }
        catch (Exception ex) {
            Log.e("com.landaria.playwhatfree.database", "Unable to write to begin database transaction.");
        }
    }

    public final void endTransaction() {
        try {
            synchronized (DatabaseOpenHelper.lock) {
                this.database.endTransaction();
            }
        }
        catch (Exception ex) {
            Log.e("com.landaria.playwhatfree.database", "Unable to write to begin database transaction.");
        }
    }

    public final void execute(final String sql, final Object[] bindArgs) {
        try {
            synchronized (DatabaseOpenHelper.lock) {
                // The writable handle is fetched again before each statement, which reopens it if
                // it has been closed.
                this.database = this.helper.getWritableDatabase();
                this.database.execSQL(sql, bindArgs);
            }
        }
        catch (Exception ex) {
            this.writeFailed = true;
            Log.e("com.landaria.playwhatfree.database", "Unable to write to begin database transaction.");
        }
    }

    public final Cursor query(final String query, final String[] selectionArgs) {
        Cursor cursor = null;
        try {
            synchronized (DatabaseOpenHelper.lock) {
                // The field is overwritten with the readable handle, so the next transaction call
                // uses whichever handle was fetched last.
                this.database = this.helper.getReadableDatabase();
                cursor = this.database.rawQuery(query, selectionArgs);
            }
        }
        catch (Exception ex) {
            Log.e("com.landaria.playwhatfree.database", "Unable to write to begin database transaction.");
        }
        // Returns null when the query throws, so callers must check for null and close any cursor
        // they get back.
        return cursor;
    }
}
