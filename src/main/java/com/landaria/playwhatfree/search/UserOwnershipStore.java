/*
 * The app's ownership store: writes a game's ownership to the user-ownership table, inserting
 * the game's row the first time.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.UserOwnership;

/**
 * Each instance opens its own DatabaseHelper and reads the table and column names from string
 * resources once, in the constructor; the names are joined into the SQL text while values go in as
 * bound ? arguments.
 */
public final class UserOwnershipStore {

    private final DatabaseHelper database;
    private final String tableName;
    private final String gameIdColumn;
    private final String ownedColumn;
    private final String availableColumn;
    private final String wantedColumn;

    public UserOwnershipStore(final Context context) {
        this.database = new DatabaseHelper(context);
        this.tableName = context.getString(R.string.table_userownership);
        this.gameIdColumn = context.getString(R.string.column_userownership_gameid);
        this.ownedColumn = context.getString(R.string.column_userownership_owned);
        this.availableColumn = context.getString(R.string.column_userownership_available);
        this.wantedColumn = context.getString(R.string.column_userownership_wanted);
    }

    public final void saveOwnership(final Game game) {
        final UserOwnership ownership = game.getOwnership();
        // A null ownership counts as not owned, so the row is saved with owned 0.
        final int owned = (ownership != null && ownership.isOwned()) ? 1 : 0;
        this.database.beginTransaction();
        // INSERT OR IGNORE adds a row with all three flags 0 and skips it without error when it
        // would break a constraint of the table; the UPDATE then writes only owned, so available
        // and wanted keep whatever the row held.
        this.database.execute("INSERT OR IGNORE INTO " + this.tableName + " (" + this.gameIdColumn + ", " + this.ownedColumn + ", " + this.availableColumn + ", " + this.wantedColumn + ") VALUES (?, 0, 0, 0)", new Object[] { game.getGameId() });
        this.database.execute("UPDATE " + this.tableName + " SET " + this.ownedColumn + " = ? WHERE " + this.gameIdColumn + " = ?", new Object[] { owned, game.getGameId() });
        this.database.markTransactionSuccessful();
        this.database.endTransaction();
    }
}
