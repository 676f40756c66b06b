/*
 * Loads the player-count rows for a game from the number-of-players table. getNumberOfPlayers
 * inner-joins that table to game-info on game id, filters by the given game id, runs the query
 * through DatabaseHelper, and turns each row into an object with readNumberOfPlayers.
 * readNumberOfPlayers reads the id, game id, minimum, maximum and a flag string by column name.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.NumberOfPlayers;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.ConditionKind;
import com.landaria.playwhatfree.query.JoinSpec;
import com.landaria.playwhatfree.query.JoinType;
import com.landaria.playwhatfree.query.LogicalOperator;
import com.landaria.playwhatfree.query.QueryBuilder;

import java.util.ArrayList;

public final class NumberOfPlayersLoader {

    private DatabaseHelper database;
    private Context context;
    private String tableName;
    private String idColumn;
    private String gameIdColumn;
    private String defaultIdColumn;
    private String defaultGameIdColumn;
    private String minPlayersColumn;
    private String maxPlayersColumn;
    private String flagColumn;
    private String gameInfoTable;
    private String gameInfoGameIdColumn;

    /**
     * The id and game-id column names given here are used only by readNumberOfPlayers; the query
     * in getNumberOfPlayers always uses the table's default game-id column.
     */
    public NumberOfPlayersLoader(final Context context, String idColumn, String gameIdColumn) {
        this.database = new DatabaseHelper(context);
        this.context = context;
        this.idColumn = idColumn;
        this.gameIdColumn = gameIdColumn;
        this.tableName = context.getString(R.string.table_gamenumberofplayers);
        this.defaultIdColumn = context.getString(R.string.column_gamenumberofplayers_id);
        this.defaultGameIdColumn = context.getString(R.string.column_gamenumberofplayers_gameid);
        this.minPlayersColumn = context.getString(R.string.column_gamenumberofplayers_min);
        this.maxPlayersColumn = context.getString(R.string.column_gamenumberofplayers_max);
        this.flagColumn = context.getString(R.string.column_gamenumberofplayers_flag);
        // Passing null for a column name falls back to the table's own name: with (context, null,
        // null), the cursor columns are read using the default names.
        if (this.idColumn == null) {
            this.idColumn = this.defaultIdColumn;
        }
        if (this.gameIdColumn == null) {
            this.gameIdColumn = this.defaultGameIdColumn;
        }
        this.gameInfoTable = context.getString(R.string.table_gameinfo);
        this.gameInfoGameIdColumn = context.getString(R.string.column_gameinfo_gameid);
    }

    public final NumberOfPlayers readNumberOfPlayers(final Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        final int id = cursor.getInt(cursor.getColumnIndex(this.idColumn));
        final int gameId = cursor.getInt(cursor.getColumnIndex(this.gameIdColumn));
        final int min = cursor.getInt(cursor.getColumnIndex(this.minPlayersColumn));
        final int max = cursor.getInt(cursor.getColumnIndex(this.maxPlayersColumn));
        // The flag is read as a string and passed on as is, even when the column is NULL.
        final String flag = cursor.getString(cursor.getColumnIndex(this.flagColumn));
        NumberOfPlayers numberOfPlayers = null;
        // A row whose id is 0 or less gives null, which getNumberOfPlayers leaves out of its list.
        if (id > 0) {
            // The row id stays an int while the game id becomes text (5 becomes "5"). Minimum and
            // maximum are passed without any check on their order.
            numberOfPlayers = new NumberOfPlayers(id, Integer.toString(gameId), min, max, flag);
        }
        return numberOfPlayers;
    }

    public final ArrayList<NumberOfPlayers> getNumberOfPlayers(final int gameId) {
        final ArrayList<NumberOfPlayers> numberOfPlayers = new ArrayList<NumberOfPlayers>();
        final QueryBuilder builder = new QueryBuilder();
        builder.selectAll();
        builder.addFrom(new Pair<String, String>(this.tableName, "gnp"), 0, null);
        final ArrayList<JoinSpec> list = new ArrayList<>();
        // Inner join condition: the player-count row's game-id column must equal the info row's
        // game-id column, under the aliases "gnp" and "gi".
        list.add(new JoinSpec(builder, LogicalOperator.AND, new Pair<>("gnp", this.defaultGameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair<>("gi", this.gameInfoGameIdColumn), null, null));
        builder.addFrom(new Pair<String, String>(this.gameInfoTable, "gi"), JoinType.INNER, list);
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        builder.addJoinValue(new Pair<String, String>("gnp", this.defaultGameIdColumn), ComparisonOperator.EQUAL_TO, Integer.toString(gameId));
        Cursor cursor = null;
        try {
            // Any exception from here on is swallowed by the empty catch, so a failure partway
            // through returns the rows added so far.
            cursor = this.database.query(builder.sql, builder.getArgs());
            // A null cursor from a failed query, or zero rows, gives an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final NumberOfPlayers n = this.readNumberOfPlayers(cursor);
                    if (n != null) {
                        numberOfPlayers.add(n);
                    }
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
        return numberOfPlayers;
    }
}
