/*
 * Builds a select-all query over the ownership table, inner-joined to the game info table on game
 * id and filtered to one game, and turns the result into a single UserOwnership. The constructor
 * resolves every table and column name from string resources. loadOwnership runs the query and
 * passes each row to readOwnership, which reads a key, a group and three flag columns.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.UserOwnership;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.ConditionKind;
import com.landaria.playwhatfree.query.JoinSpec;
import com.landaria.playwhatfree.query.JoinType;
import com.landaria.playwhatfree.query.LogicalOperator;
import com.landaria.playwhatfree.query.QueryBuilder;

import java.util.ArrayList;

/**
 * Loads the ownership row of one game, joined to the game info table, and turns it into a UserOwnership.
 */
public final class UserOwnershipQuery {
    
    private DatabaseHelper dbHelper;
    
	private Context context;
    private String userOwnershipTable;
    private String idColumn;
    private String keyColumn;
    private String groupColumn;
    private String gameIdColumn;
    private String ownedColumn;
    private String availableColumn;
    private String wantedColumn;
	private String gameInfoTable;
	private String gameInfoGameIdColumn;
    
	/**
	 * A null keyColumn or groupColumn falls back to the ownership id and game id columns.
	 */
	public UserOwnershipQuery(final Context context, String keyColumn, String groupColumn) {
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
        this.keyColumn = keyColumn;
        this.groupColumn = groupColumn;

        this.userOwnershipTable = context.getString(R.string.table_userownership);
        idColumn = context.getString(R.string.column_userownership_id);
        gameIdColumn = context.getString(R.string.column_userownership_gameid);
        ownedColumn = context.getString(R.string.column_userownership_owned);
        availableColumn = context.getString(R.string.column_userownership_available);
        wantedColumn = context.getString(R.string.column_userownership_wanted);

        if (this.keyColumn == null)
        	this.keyColumn = idColumn;
        if (this.groupColumn == null)
        	this.groupColumn = gameIdColumn;
        
		this.gameInfoTable = context.getString(R.string.table_gameinfo);
		this.gameInfoGameIdColumn = context.getString(R.string.column_gameinfo_gameid);
	}
	
	public final UserOwnership loadOwnership(int gameId) {
        Cursor c = null;
        // Stays null when the query matches no row or fails before any row is read.
        UserOwnership userOwnership = null;

        QueryBuilder qb = new QueryBuilder();
        
        qb.selectAll();
        qb.addFrom(new Pair<>(userOwnershipTable, "ui"), 0, null);
        ArrayList<JoinSpec> joinSpec = new ArrayList<>();
        JoinSpec js = new JoinSpec(qb, LogicalOperator.AND, new Pair<>("ui", gameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair<>("gi", gameInfoGameIdColumn), null, null);
        joinSpec.add(js);
        qb.addFrom(new Pair<>(gameInfoTable, "gi"), JoinType.INNER, joinSpec);

        // Keeps only rows of the requested game; gameId goes in as its decimal text, e.g. 5 as
        // "5".
        qb.addJoinValue(new Pair<>("ui", gameIdColumn), ComparisonOperator.EQUAL_TO, Integer.toString(gameId));
        
        try {
            c = dbHelper.query(qb.sql, qb.getArgs());
        	if ((c != null) && (c.getCount() > 0)) {
        		// The last row read wins
        		while (c.moveToNext()) {
        			// If the final row has a key of zero or less, the result is null even when
        			// earlier rows were valid.
        			userOwnership = readOwnership(c);
        		}
        	}
        }
        catch (Exception e) {
        	// Errors are ignored; whatever was read so far is returned
        }
        finally {
        	// Closed in finally so the cursor is released on both normal exit and exception.
        	if (c!=null) c.close();
        }
        return userOwnership;
	}

	public final UserOwnership readOwnership(Cursor c) {
		// Without a current row there is nothing to read, so null is returned.
		if (c==null || c.isBeforeFirst() || c.isAfterLast())
			return null;
		else {
    		int k = c.getInt(c.getColumnIndex(keyColumn));
    		int g = c.getInt(c.getColumnIndex(groupColumn));
    		// A flag is true only when its stored value is above zero: 1 gives true, while 0 or -1
    		// gives false.
    		boolean o = c.getInt(c.getColumnIndex(ownedColumn)) > 0;
    		boolean a = c.getInt(c.getColumnIndex(availableColumn)) > 0;
    		boolean w = c.getInt(c.getColumnIndex(wantedColumn)) > 0;
    		
    		// A key of zero or less yields null. Key 3 with group 9 gives a UserOwnership with key
    		// 3 and group "9".
    		if (k>0)
    			return new UserOwnership(k, Integer.toString(g), o, a, w);
    		else
    			return null;
		}
	}
}
