/*
 * Creates one SQLiteOpenHelper for the whole process on first use; the database name and schema
 * version come from string resources. The schema is built from SQL asset files: onCreate runs the
 * create file for the current version, and onUpgrade runs one upgrade file for each version step.
 * Each file is split into statements that are run in order. The public lock is the monitor
 * DatabaseHelper synchronizes on.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.SqlScriptReader;

import java.io.InputStream;

public final class DatabaseOpenHelper extends SQLiteOpenHelper {

    public static final Object lock;
    private static DatabaseOpenHelper instance;
    private final Context context;

    private DatabaseOpenHelper(final Context context) {
        // The version resource must parse as an integer, or this constructor throws
        // NumberFormatException. Raising it makes the next open call onUpgrade.
        super(context, context.getString(R.string.database_name), null, Integer.parseInt(context.getString(R.string.database_version)));
        // Only the application context is kept, so the long-lived instance does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static DatabaseOpenHelper getInstance(final Context context) {
        // The first caller's context builds the instance; contexts passed in later calls are not
        // used.
        if (DatabaseOpenHelper.instance == null) {
            DatabaseOpenHelper.instance = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return DatabaseOpenHelper.instance;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        try {
            // The tables are created by the SQL commands in the asset file
            // <database_create_file_name>_<database_version>.sql
            final String databaseCreationFile = String.format("%s_%s.sql", new Object[] { this.context.getString(R.string.database_create_file_name), this.context.getString(R.string.database_version) });

            final InputStream inputStream = this.context.getResources().getAssets().open(databaseCreationFile);
            // Each element of the returned array is run as one statement, in array order.
            final String[] array = SqlScriptReader.readStatements(inputStream);
            for (int length = array.length, i = 0; i < length; ++i) {
                db.execSQL(array[i]);
            }
            inputStream.close();
        }
        catch (Exception ex) {
            // Rethrown, so the open fails and rolls back the statements that ran; the next open
            // creates the database again.
            ex.printStackTrace();
            System.out.println("Database creation failed.");
            System.out.println(ex.toString());
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        try {
            // One transaction covers every step: from version 2 to 4, the files for 3 and 4 both
            // run. Any failure skips setTransactionSuccessful, and the endTransaction in finally
            // then rolls back all of the steps.
            db.beginTransaction();
            // Each step up to version n runs the asset file <database_upgrade_file_name>_<n>.sql
            while (++oldVersion <= newVersion) {
                final String databaseUpgradeFile = String.format("%s_%s.sql", new Object[] { this.context.getString(R.string.database_upgrade_file_name), oldVersion });
                final InputStream openStream = this.context.getResources().getAssets().open(databaseUpgradeFile);
                final String[] fileLines = SqlScriptReader.readStatements(openStream);
                for (int length = fileLines.length, i = 0; i < length; ++i) {
                    db.execSQL(fileLines[i]);
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Database upgrade failed.");
            System.out.println(ex.toString());
            // Rethrown, so the caller's open fails instead of going on with the old schema.
            throw new RuntimeException(ex);
        }
        finally {
            db.endTransaction();
        }
    }

    static {
        lock = new Object();
    }
}
