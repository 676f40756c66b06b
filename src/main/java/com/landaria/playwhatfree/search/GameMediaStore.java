/*
 * Loads rows of the game-details table whose game-id column equals the given game id. An inner join to
 * the game-info table drops any row whose game id has no info row. QueryBuilder builds the SQL and
 * its arguments, DatabaseHelper runs the query, and each row is copied into a new item. The
 * resulting list is both returned and stored in the details field, which every call replaces.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.GameDetail;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.ConditionKind;
import com.landaria.playwhatfree.query.JoinSpec;
import com.landaria.playwhatfree.query.JoinType;
import com.landaria.playwhatfree.query.LogicalOperator;
import com.landaria.playwhatfree.query.QueryBuilder;
import com.landaria.playwhatfree.query.SortDirection;

import java.util.ArrayList;

public final class GameMediaStore {

    private DatabaseHelper database;
    private ArrayList<GameDetail> details;
    private String tableName;
    private String idColumn;
    private String gameIdColumn;
    private String nameColumn;
    private String headerContentColumn;
    private String contentColumn;
    private String sortIdColumn;
    private String gameInfoTable;
    private String gameInfoGameIdColumn;

    public GameMediaStore(final Context context) {
        this.database = new DatabaseHelper(context);
        this.details = new ArrayList<>();
        this.tableName = context.getString(R.string.table_gamedetails);
        this.idColumn = context.getString(R.string.column_gamedetails_id);
        this.gameIdColumn = context.getString(R.string.column_gamedetails_gameid);
        this.nameColumn = context.getString(R.string.column_gamedetails_name);
        this.headerContentColumn = context.getString(R.string.column_gamedetails_header_content);
        this.contentColumn = context.getString(R.string.column_gamedetails_content);
        this.sortIdColumn = context.getString(R.string.column_gamedetails_sortid);
        this.gameInfoTable = context.getString(R.string.table_gameinfo);
        this.gameInfoGameIdColumn = context.getString(R.string.column_gameinfo_gameid);
    }

    public final ArrayList<GameDetail> loadGameDetails(final int gameId) {
        // "gd" and "gi" are the table aliases that qualify every column in the join, the filter
        // and the ordering.
        this.details = new ArrayList<>();
        final QueryBuilder builder = new QueryBuilder();
        builder.selectAll();
        builder.addFrom(new Pair<String, String>(this.tableName, "gd"), 0, null);
        final ArrayList<JoinSpec> list = new ArrayList<>();
        // Join condition: the details row's game-id column must equal the info row's game-id
        // column.
        list.add(new JoinSpec(builder, LogicalOperator.AND, new Pair<>("gd", this.gameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair<>("gi", this.gameInfoGameIdColumn), null, null));
        builder.addFrom(new Pair<String, String>(this.gameInfoTable, "gi"), JoinType.INNER, list);
        // The filter value is bound as text: an argument of 42 becomes "42", compared against the
        // details table's game-id column.
        builder.addJoinValue(new Pair<String, String>("gd", this.gameIdColumn), ComparisonOperator.EQUAL_TO, Integer.toString(gameId));
        // Rows come back in ascending sort-id order, and the returned list keeps that order.
        builder.addOrderBy(new Pair<String, String>("gd", this.sortIdColumn), SortDirection.ASCENDING);
        Cursor cursor = null;
        try {
            // Any exception from here on is swallowed by the empty catch, so a failure partway
            // through returns the items added so far.
            cursor = this.database.query(builder.sql, builder.getArgs());
            // A null cursor from a failed query, or zero rows, leaves an empty list rather than
            // null.
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    final GameDetail detailsItem = new GameDetail();
                    // Each value is looked up by column name with getColumnIndex, so the result of
                    // the select-all query must include every configured column.
                    detailsItem.setId(cursor.getInt(cursor.getColumnIndex(this.idColumn)));
                    detailsItem.setName(cursor.getString(cursor.getColumnIndex(this.nameColumn)));
                    detailsItem.setHeading(cursor.getString(cursor.getColumnIndex(this.headerContentColumn)));
                    detailsItem.setContent(cursor.getString(cursor.getColumnIndex(this.contentColumn)));
                    detailsItem.setSortId(cursor.getInt(cursor.getColumnIndex(this.sortIdColumn)));
                    this.details.add(detailsItem);
                }
            }
        }
        catch (Exception ex) {
        }
        finally {
            // The cursor is closed on every path, including after a swallowed exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return this.details;
    }
}
