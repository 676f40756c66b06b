/*
 * Builds a select-all query over the requirements table, inner-joined to the game info table on
 * game id and filtered to one game, then maps each result row to a GameRequirement. The
 * constructor resolves every table and column name from string resources once. loadRequirements
 * steps a cursor through the rows and hands each one to readRequirement. readRequirement also
 * works on any cursor already positioned on a row that has the same column names.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.GameRequirement;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.ConditionKind;
import com.landaria.playwhatfree.query.JoinSpec;
import com.landaria.playwhatfree.query.JoinType;
import com.landaria.playwhatfree.query.LogicalOperator;
import com.landaria.playwhatfree.query.QueryBuilder;

import java.util.ArrayList;

/**
 * Loads the requirement rows of one game, joined to the game info table, and turns each row into
 * a GameRequirement.
 */
public final class GameRequirementsQuery {
    
    /**
     * Created per instance from the constructor's context; every query in this class runs through
     * it.
     */
    private DatabaseHelper dbHelper;
    
	private Context context;
    private String requirementsTable;
    private String idColumn;
    private String keyColumn;
    private String groupColumn;
    private String gameIdColumn;
    private String requirementColumn;
    private String categoryColumn;
    private String quantityColumn;
	private String gameInfoTable;
	private String gameInfoGameIdColumn;
    
	/**
	 * A null keyColumn or groupColumn falls back to the table's id and game id columns. Other
	 * names let readRequirement take the key and group from different columns of the joined row.
	 */
	public GameRequirementsQuery(final Context context, String keyColumn, String groupColumn) {
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
        this.keyColumn = keyColumn;
        this.groupColumn = groupColumn;

        this.requirementsTable = context.getString(R.string.table_gamerequirements);
        idColumn = context.getString(R.string.column_gamerequirements_id);
        gameIdColumn = context.getString(R.string.column_gamerequirements_gameid);
        requirementColumn = context.getString(R.string.column_gamerequirements_requirement);
        categoryColumn = context.getString(R.string.column_gamerequirements_category);
        quantityColumn = context.getString(R.string.column_gamerequirements_quantity);

        if (this.keyColumn == null)
        	this.keyColumn = idColumn;
        if (this.groupColumn == null)
        	this.groupColumn = gameIdColumn;
        
		this.gameInfoTable = context.getString(R.string.table_gameinfo);
		this.gameInfoGameIdColumn = context.getString(R.string.column_gameinfo_gameid);
	}
	
	public final GameRequirement readRequirement(Cursor c) {
		// A cursor not yet moved, or moved past its end, has no current row, so null is returned
		// instead of reading.
		if (c==null || c.isBeforeFirst() || c.isAfterLast())
			return null;
		else {
    		int k = c.getInt(c.getColumnIndex(keyColumn));
    		int g = c.getInt(c.getColumnIndex(groupColumn));
    		String r = c.getString(c.getColumnIndex(requirementColumn));
    		String a = c.getString(c.getColumnIndex(categoryColumn));		
    		String q = c.getString(c.getColumnIndex(quantityColumn));		
    		
    		// A key of zero or less gives null. For example, key 7 and group 12 give a
    		// GameRequirement with key 7 and group "12", while key 0 gives null.
    		if (k>0)
    			return new GameRequirement(k, Integer.toString(g), r, a, q);
    		else
    			return null;
		}
	}

	public final ArrayList<GameRequirement> loadRequirements(int gameId) {
        ArrayList<GameRequirement> gameRequirements = new ArrayList<>();
        Cursor c = null;

        QueryBuilder qb = new QueryBuilder();
        
        qb.selectAll();
        qb.addFrom(new Pair<>(requirementsTable, "gr"), 0, null);
        ArrayList<JoinSpec> joinSpec = new ArrayList<>();
        // The join condition is a column-to-column comparison of gr's game id column with gi's
        // game id column.
        JoinSpec js = new JoinSpec(qb, LogicalOperator.AND, new Pair<>("gr", gameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair<>("gi", gameInfoGameIdColumn), null, null);
        joinSpec.add(js);
        qb.addFrom(new Pair<>(gameInfoTable, "gi"), JoinType.INNER, joinSpec);

        // Restricts rows to the requested game; gameId is passed as its decimal text, e.g. 42 as
        // "42".
        qb.addJoinValue(new Pair<>("gr", gameIdColumn), ComparisonOperator.EQUAL_TO, Integer.toString(gameId));
        
        try {
            c = dbHelper.query(qb.sql, qb.getArgs());
        	if ((c != null) && (c.getCount() > 0)) {
        		// moveToNext moves from before the first row onto each row in turn and returns
        		// false after the last, so every row is visited once.
        		while (c.moveToNext()) {
        			GameRequirement gr = readRequirement(c);
        			// Rows rejected by readRequirement are skipped, so the list may hold fewer
        			// entries than the cursor had rows.
        			if (gr != null) {
        				gameRequirements.add(gr);
        			}
        		}
        	}
        }
        catch (Exception e) {
        	// Errors are ignored; whatever was read so far is returned
        }
        finally {
        	if (c!=null) c.close();
        }
        // Never null: no match, an empty cursor or an early error gives an empty or partial list.
        return gameRequirements;
	}
}
