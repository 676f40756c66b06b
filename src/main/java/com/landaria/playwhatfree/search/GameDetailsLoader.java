/*
 * Reads one row of the game-info table into the game-info object. getGameInfo builds a
 * single-table query filtered on the game-id column and limited to one row, runs it through
 * DatabaseHelper, and hands the positioned cursor to readGameInfo. readGameInfo maps the named
 * columns and is public, so callers that already hold a cursor on this table can use it directly.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.QueryBuilder;

public final class GameDetailsLoader {

    private DatabaseHelper database;
    private Context context;
    private String tableName;
    private String idColumn;
    private String gameIdColumn;
    private String nameColumn;
    private String typeColumn;
    private String aliasesColumn;
    private String descriptionColumn;
    private String isOwnableColumn;

    public GameDetailsLoader(final Context context) {
        this.database = new DatabaseHelper(context);
        this.context = context;
        this.tableName = context.getString(R.string.table_gameinfo);
        this.idColumn = context.getString(R.string.column_gameinfo_id);
        this.gameIdColumn = context.getString(R.string.column_gameinfo_gameid);
        this.nameColumn = context.getString(R.string.column_gameinfo_name);
        this.typeColumn = context.getString(R.string.column_gameinfo_type);
        this.aliasesColumn = context.getString(R.string.column_gameinfo_aliases);
        this.descriptionColumn = context.getString(R.string.column_gameinfo_description);
        this.isOwnableColumn = context.getString(R.string.column_gameinfo_isownable);
    }

    public final Game getGameInfo(final int gameId) {
        final QueryBuilder builder = new QueryBuilder();
        builder.selectAll();
        Cursor cursor = null;
        Game gameInfo = null;
        // The table has no alias, so its columns are used without a prefix.
        builder.addFrom(new Pair<String, String>(this.tableName, null), 0, null);
        // The game id is bound as text: 7 becomes "7", compared with the game-id column.
        builder.addJoinValue(new Pair<String, String>(null, this.gameIdColumn), ComparisonOperator.EQUAL_TO, Integer.toString(gameId));
        // At most one row is read, even if several rows share the game id.
        builder.addLimit(1);
        try {
            cursor = this.database.query(builder.sql, builder.getArgs());
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    gameInfo = this.readGameInfo(cursor);
                }
            }
        }
        catch (Exception ex) {
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null when no row matches, when the query or read throws, or when the row's id is
        // not positive.
        return gameInfo;
    }

    public final Game readGameInfo(final Cursor cursor) {
        // The cursor must sit on a row; a cursor before the first or after the last row gives null
        // instead of throwing.
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        final int id = cursor.getInt(cursor.getColumnIndex(this.idColumn));
        final int gameId = cursor.getInt(cursor.getColumnIndex(this.gameIdColumn));
        final String name = cursor.getString(cursor.getColumnIndex(this.nameColumn));
        final String type = cursor.getString(cursor.getColumnIndex(this.typeColumn));
        final String aliases = cursor.getString(cursor.getColumnIndex(this.aliasesColumn));
        final String description = cursor.getString(cursor.getColumnIndex(this.descriptionColumn));
        // The ownable flag is stored as an integer; any value above zero means true, so 0 and
        // negative values mean false.
        final boolean isOwnable = cursor.getInt(cursor.getColumnIndex(this.isOwnableColumn)) > 0;
        Game gameInfo = null;
        // A row whose id is 0 or less gives null. Otherwise the id is passed as text (12 becomes
        // "12") while the game id stays an int.
        if (id > 0) {
            gameInfo = new Game(Integer.toString(id), gameId, name, type, aliases, description, isOwnable);
        }
        return gameInfo;
    }
}
