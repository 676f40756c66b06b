/*
 * The app's game-type loader: the game-type spinner's entries, the "any type" default first, then
 * the types in the game table.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.query.QueryBuilder;
import com.landaria.playwhatfree.query.SelectColumn;
import com.landaria.playwhatfree.query.SortDirection;

import java.util.ArrayList;

/**
 * Call load before getGameTypes: the list starts empty, and each load clears and refills the same
 * list object, so a list obtained earlier sees the new entries.
 */
public final class GameTypeLoader {

    private final Context context;
    private final ArrayList<String> gameTypes = new ArrayList<String>();

    public GameTypeLoader(final Context context) {
        this.context = context;
    }

    public final void load() {
        final String tableName = this.context.getString(R.string.table_gameinfo);
        final String typeColumn = this.context.getString(R.string.column_gameinfo_type);
        this.gameTypes.clear();
        // The default entry goes in before any query row, so it stays first whatever the types
        // sort to.
        this.gameTypes.add(this.context.getString(R.string.search_games_form_activity_spinner_game_type_default));
        final QueryBuilder builder = new QueryBuilder();
        final ArrayList<SelectColumn> columns = new ArrayList<SelectColumn>();
        columns.add(new SelectColumn(builder, null, typeColumn, null));
        builder.addSelect(columns);
        builder.addFrom(new Pair<String, String>(tableName, null), 0, null);
        builder.addOrderBy(new Pair<String, String>(null, typeColumn), SortDirection.ASCENDING);
        final Cursor cursor = new DatabaseHelper(this.context).query(builder.sql, builder.getArgs());
        // With a null cursor the list holds only the default entry.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String type = cursor.getString(0);
                // contains keeps each type once, in the ascending order of the rows: rows Board,
                // Board, Party add Board and Party. A type equal to the default entry's text is
                // skipped too.
                if (!this.gameTypes.contains(type)) {
                    this.gameTypes.add(type);
                }
            }
            cursor.close();
        }
    }

    public final ArrayList<String> getGameTypes() {
        return this.gameTypes;
    }
}
