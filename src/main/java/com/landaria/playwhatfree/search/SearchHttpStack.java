/*
 * Runs the game search against the database helper and turns the results into a collapsible tree
 * of type headers and games. buildGameQuery turns the form inputs into one joined query with
 * correlated EXISTS filters. loadSearchResults runs that query and merges the joined rows into one
 * Game per id. The static helpers then derive header items from the game types, index items by
 * key, group child keys by parent key and set the starting expansion state, and flattenHierarchy
 * walks those maps into display order. The instance side wraps the response from the abstract
 * executeRequest as an Apache HttpResponse in b.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.GameRequirement;
import com.landaria.playwhatfree.models.NumberOfPlayers;
import com.landaria.playwhatfree.models.UserOwnership;
import com.landaria.playwhatfree.query.ColumnFunction;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.ConditionKind;
import com.landaria.playwhatfree.query.JoinSpec;
import com.landaria.playwhatfree.query.JoinType;
import com.landaria.playwhatfree.query.LogicalOperator;
import com.landaria.playwhatfree.query.QueryBuilder;
import com.landaria.playwhatfree.query.QueryClause;
import com.landaria.playwhatfree.query.SearchResultType;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.query.SelectColumn;
import com.landaria.playwhatfree.query.SortDirection;
import com.landaria.playwhatfree.utilities.Analytics;
import com.google.android.gms.internal.ads.ang;
import com.google.android.gms.internal.ads.asu;
import com.google.android.gms.internal.ads.mv;
import com.google.android.gms.internal.ads.nw;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public abstract class SearchHttpStack
  implements nw
{
  /**
   * Builds the query without running it: a select over game info joined to ownership, player-count
   * and requirement rows, narrowed by whichever filters have usable input, ordered by type and
   * name.
   */
  private static QueryBuilder buildGameQuery(Context context, String searchText, String gameType, String numberOfPlayers, boolean includeNonOptimalNumberOfPlayers, String owned, boolean includeItemsNotCurrentlyOwnable)
  {
    QueryBuilder query = new QueryBuilder();

    // Table and column names come from string resources, so a schema rename is made in the
    // resources and not in this method.
    String gameInfoTable                  = context.getString(R.string.table_gameinfo);
    String gameInfoGameIdColumn           = context.getString(R.string.column_gameinfo_gameid);
    String gameInfoTypeColumn             = context.getString(R.string.column_gameinfo_type);
    String gameInfoNameColumn             = context.getString(R.string.column_gameinfo_name);
    String gameInfoIsOwnableColumn        = context.getString(R.string.column_gameinfo_isownable);
    String gameSearchNamesTable           = context.getString(R.string.table_gamesearchnames);
    String gameSearchNamesGameIdColumn    = context.getString(R.string.column_gamesearchnames_gameid);
    String gameSearchNamesNameColumn      = context.getString(R.string.column_gamesearchnames_searchname);
    String gameNumPlayersTable            = context.getString(R.string.table_gamenumberofplayers);
    String gameNumPlayersIdColumn         = context.getString(R.string.column_gamenumberofplayers_id);
    String gameNumPlayersGameIdColumn     = context.getString(R.string.column_gamenumberofplayers_gameid);
    String gameNumPlayersMinColumn        = context.getString(R.string.column_gamenumberofplayers_min);
    String gameNumPlayersMaxColumn        = context.getString(R.string.column_gamenumberofplayers_max);
    String gameNumPlayersFlagColumn       = context.getString(R.string.column_gamenumberofplayers_flag);
    String gameRequirementsTable          = context.getString(R.string.table_gamerequirements);
    String gameRequirementsIdColumn       = context.getString(R.string.column_gamerequirements_id);
    String gameRequirementsGameIdColumn   = context.getString(R.string.column_gamerequirements_gameid);
    String gameRequirementsReqColumn      = context.getString(R.string.column_gamerequirements_requirement);
    String gameRequirementsCatColumn      = context.getString(R.string.column_gamerequirements_category);
    String gameRequirementsQuanColumn     = context.getString(R.string.column_gamerequirements_quantity);
    String userOwnershipTable             = context.getString(R.string.table_userownership);
    String userOwnershipIdColumn          = context.getString(R.string.column_userownership_id);
    String userOwnershipGameIdColumn      = context.getString(R.string.column_userownership_gameid);
    String userOwnershipOwnedColumn       = context.getString(R.string.column_userownership_owned);
    String userOwnershipAvailableColumn   = context.getString(R.string.column_userownership_available);
    String userOwnershipWantedColumn      = context.getString(R.string.column_userownership_wanted);

	  String hierarchyDelimiter = context.getString(R.string.gameinfo_type_hierarchy_delimiter);
	  String nonOptimalFlag = context.getString(R.string.gameinfo_flag_nonoptimalnumberofplayers);

    ArrayList<SelectColumn> columns = new ArrayList<SelectColumn>();
    // The player-count, requirement and ownership ids and game ids get aliases so they do not
    // clash with the gi columns; loadSearchResults passes the same alias strings to its row
    // readers.
    columns.add(new SelectColumn(query, "gi", "*", null));
    columns.add(new SelectColumn(query, "uo", userOwnershipIdColumn, "uo_id"));
    columns.add(new SelectColumn(query, "uo", userOwnershipGameIdColumn, "uo_game_id"));
    columns.add(new SelectColumn(query, "uo", userOwnershipOwnedColumn, null));
    columns.add(new SelectColumn(query, "uo", userOwnershipAvailableColumn, null));
    columns.add(new SelectColumn(query, "uo", userOwnershipWantedColumn, null));
    columns.add(new SelectColumn(query, "np", gameNumPlayersIdColumn, "np_id"));
    columns.add(new SelectColumn(query, "np", gameNumPlayersGameIdColumn, "np_game_id"));
    columns.add(new SelectColumn(query, "np", gameNumPlayersMinColumn, null));
    columns.add(new SelectColumn(query, "np", gameNumPlayersMaxColumn, null));
    columns.add(new SelectColumn(query, "np", gameNumPlayersFlagColumn, null));
    columns.add(new SelectColumn(query, "gr", gameRequirementsIdColumn, "gr_id"));
    columns.add(new SelectColumn(query, "gr", gameRequirementsGameIdColumn, "gr_game_id"));
    columns.add(new SelectColumn(query, "gr", gameRequirementsReqColumn, null));
    columns.add(new SelectColumn(query, "gr", gameRequirementsCatColumn, null));
    columns.add(new SelectColumn(query, "gr", gameRequirementsQuanColumn, null));
    query.addSelect(columns);

    query.addFrom(new Pair(gameInfoTable, "gi"), 0, null);
    ArrayList<JoinSpec> userOwnershipJoinSpecs = new ArrayList<JoinSpec>();
    userOwnershipJoinSpecs.add(new JoinSpec(query, LogicalOperator.AND, new Pair("uo", userOwnershipGameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair("gi", gameInfoGameIdColumn), null, null));
    // The ownership join is LEFT_JOIN, so games the user has never marked still appear with null
    // ownership columns, which the not-owned filter below relies on.
    query.addFrom(new Pair(userOwnershipTable, "uo"), JoinType.LEFT_JOIN, userOwnershipJoinSpecs);
    ArrayList<JoinSpec> gameNumPlayersJoinSpecs = new ArrayList<JoinSpec>();
    gameNumPlayersJoinSpecs.add(new JoinSpec(query, LogicalOperator.AND, new Pair("np", gameNumPlayersGameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair("gi", gameInfoGameIdColumn), null, null));
    // Player-count and requirement rows are joined with JoinType.INNER, and a game yields one row
    // per combination of these rows, which loadSearchResults later folds back together.
    query.addFrom(new Pair(gameNumPlayersTable, "np"), JoinType.INNER, gameNumPlayersJoinSpecs);
    ArrayList<JoinSpec> gameRequirementsJoinSpecs = new ArrayList<JoinSpec>();
    gameRequirementsJoinSpecs.add(new JoinSpec(query, LogicalOperator.AND, new Pair("gr", gameRequirementsGameIdColumn), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair("gi", gameInfoGameIdColumn), null, null));
    query.addFrom(new Pair(gameRequirementsTable, "gr"), JoinType.INNER, gameRequirementsJoinSpecs);

    ArrayList<String> searchNames = Analytics.splitSearchText(searchText);
    // An empty term list adds no name filter, so every game passes this step.
    if (searchNames.size() > 0)
    {
      QueryBuilder searchNameSubquery = new QueryBuilder();
      searchNameSubquery.selectAll();
      searchNameSubquery.addFrom(new Pair(gameSearchNamesTable, "gsn"), 0, null);
      // The join column ties the subquery to the outer gi row, making the EXISTS test per game.
      searchNameSubquery.addJoinColumn(new Pair("gsn", gameSearchNamesGameIdColumn), ComparisonOperator.EQUAL_TO, new Pair("gi", gameInfoGameIdColumn));

      // The group keeps the ORed name terms together so they combine with the correlation
      // condition as a single AND term.
      searchNameSubquery.openGroup(searchNameSubquery.clause, LogicalOperator.AND);

      for (String searchName : searchNames)
        searchNameSubquery.appendWhere(LogicalOperator.OR, new Pair("gsn", gameSearchNamesNameColumn), ColumnFunction.TO_LOWER, ComparisonOperator.LIKE, searchName + "%", null);

      searchNameSubquery.closeGroup();
      // One matching row is enough for EXISTS, so the subquery stops at the first.
      searchNameSubquery.addLimit(1);

      query.appendWhereExists(LogicalOperator.AND, searchNameSubquery.sql, searchNameSubquery.params);
    }

    // The spinner's default entry means no type filter.
    if (gameType.compareToIgnoreCase(context.getString(R.string.search_games_form_activity_spinner_game_type_default)) != 0)
    {
      query.openGroup(QueryClause.WHERE, LogicalOperator.AND);
      query.compareColumnToValue(LogicalOperator.OR, new Pair("gi", gameInfoTypeColumn), ComparisonOperator.EQUAL_TO, gameType);
      // Matches the chosen type and every type below it in the hierarchy; with ":" as delimiter,
      // "Cards" matches "Cards" and "Cards:Solitaire" but not "Cardsharp".
      query.compareColumnToValue(LogicalOperator.OR, new Pair("gi", gameInfoTypeColumn), ComparisonOperator.LIKE, gameType + hierarchyDelimiter + "%");
      query.closeGroup();
    }

    // Blank, non-numeric, zero or negative input skips the player filter instead of failing the
    // search; "abc" and "0" add nothing, "4" is applied.
    boolean validatedNumberOfPlayersInput = true;
    try
    {
      if (Integer.parseInt(numberOfPlayers) <= 0)
        validatedNumberOfPlayersInput = false;
    }
    catch(NumberFormatException nfe)
    {
      validatedNumberOfPlayersInput = false;
    }
    if (validatedNumberOfPlayersInput)
    {
      QueryBuilder numberOfPlayersSubquery = new QueryBuilder();
      numberOfPlayersSubquery.selectAll();
      numberOfPlayersSubquery.addFrom(new Pair(gameNumPlayersTable, "gnp"), 0, null);
      numberOfPlayersSubquery.addJoinColumn(new Pair("gnp", gameNumPlayersGameIdColumn), ComparisonOperator.EQUAL_TO, new Pair("gi", gameInfoGameIdColumn));

      // A game passes if some player-count range holds the number: for 4, a row with min 2 and max
      // 6 qualifies, while one with min 5 does not.
      numberOfPlayersSubquery.compareColumnToValue(LogicalOperator.AND, new Pair("gnp", gameNumPlayersMinColumn), ComparisonOperator.LESS_THAN_OR_EQUAL_TO, numberOfPlayers);
      numberOfPlayersSubquery.compareColumnToValue(LogicalOperator.AND, new Pair("gnp", gameNumPlayersMaxColumn), ComparisonOperator.GREATER_THAN_OR_EQUAL_TO, numberOfPlayers);
      // With the flag check, rows marked non-optimal cannot satisfy the EXISTS test.
      if (!includeNonOptimalNumberOfPlayers)
        numberOfPlayersSubquery.compareColumnToValue(LogicalOperator.AND, new Pair("gnp", gameNumPlayersFlagColumn), ComparisonOperator.NOT_EQUAL_TO, nonOptimalFlag);

      numberOfPlayersSubquery.addLimit(1);

      query.appendWhereExists(LogicalOperator.AND, numberOfPlayersSubquery.sql, numberOfPlayersSubquery.params);
    }

	  // A null or "any" selection adds no ownership filter.
	  if (owned != null)
	  {
		  if (owned.compareToIgnoreCase(context.getString(R.string.search_games_form_activity_spinner_owned_any)) != 0)
		  {
			  if (owned.compareToIgnoreCase(context.getString(R.string.search_games_form_activity_spinner_owned_owned)) == 0)
			  {
				  query.openGroup(QueryClause.WHERE, LogicalOperator.AND);
				  // Games that cannot be owned pass both the owned and the not-owned filter;
				  // ownable games need owned equal to 1 here.
				  query.compareColumnToValue(LogicalOperator.OR, new Pair("gi", gameInfoIsOwnableColumn), ComparisonOperator.EQUAL_TO, "0");
				  query.compareColumnToValue(LogicalOperator.OR, new Pair("uo", userOwnershipOwnedColumn), ComparisonOperator.EQUAL_TO, "1");
				  query.closeGroup();
			  }
			  else if (owned.compareToIgnoreCase(context.getString(R.string.search_games_form_activity_spinner_owned_notowned)) == 0)
			  {
				  query.openGroup(QueryClause.WHERE, LogicalOperator.AND);
				  query.compareColumnToValue(LogicalOperator.OR, new Pair("gi", gameInfoIsOwnableColumn), ComparisonOperator.EQUAL_TO, "0");
				  // A game without an ownership row reaches this point with a null owned column
				  // through the left join, so null counts as not owned alongside 0.
				  query.appendWhere(LogicalOperator.OR, new Pair("uo", userOwnershipOwnedColumn), ColumnFunction.NONE, ComparisonOperator.IS_NULL, null, null);
				  query.compareColumnToValue(LogicalOperator.OR, new Pair("uo", userOwnershipOwnedColumn), ComparisonOperator.EQUAL_TO, "0");
				  query.closeGroup();
			  }
		  }
	  }

	  // When not-currently-ownable items are excluded, the condition that isOwnable differs from
	  // "0" is added through addJoinValue.
	  if (!includeItemsNotCurrentlyOwnable)
      query.addJoinValue(new Pair("gi", gameInfoIsOwnableColumn), ComparisonOperator.NOT_EQUAL_TO, "0");

    // Sorting by type and then name lists games under the same type together.
    query.addOrderBy(new Pair("gi", gameInfoTypeColumn), SortDirection.ASCENDING);
    query.addOrderBy(new Pair("gi", gameInfoNameColumn), SortDirection.ASCENDING);

    return query;
  }

  /**
   * Runs the built query and merges the joined rows into a list of games with their player counts,
   * requirements and ownership, in query order.
   */
  public static ArrayList<Game> loadSearchResults(Context context, DatabaseHelper dbHelper, String searchText, String gameType, boolean includeNonOptimalNumberOfPlayers, String numberOfPlayers, String owned, boolean includeItemsNotCurrentlyOwnable)
  {
	  ArrayList<Game> gameItems = new ArrayList<Game>();

    // Non-optimal player counts are always included in the results
    QueryBuilder query = buildGameQuery(context, searchText, gameType, numberOfPlayers, true, owned, includeItemsNotCurrentlyOwnable);

    GameDetailsLoader gameDetailsLoader = new GameDetailsLoader(context);
    // The alias names here match the aliases selected in buildGameQuery, so the readers pick the
    // joined id columns and not the gi ones.
    NumberOfPlayersLoader numberOfPlayersQueryWrapper = new NumberOfPlayersLoader(context, "np_id", "np_game_id");
    GameRequirementsQuery gameRequirementsQueryWrapper = new GameRequirementsQuery(context, "gr_id", "gr_game_id");
    UserOwnershipQuery userOwnershipQueryWrapper = new UserOwnershipQuery(context, "uo_id", "uo_game_id");

    Game curListItem = null;
    Cursor cursor = null;
    try
    {
      // Any exception while querying or reading rows leaves the list holding whatever was merged
      // so far; the finally block closes the cursor in every case.
      cursor = dbHelper.query(query.sql, query.getArgs());
      if ((cursor != null) && (cursor.getCount() != 0))
      {
        // Each map records ids already taken so the duplicates produced by the joins are added
        // only once.
        HashMap<String, Boolean> gamesKeyList = new HashMap<String, Boolean>();
        HashMap<String, Boolean> requirementsKeyList = new HashMap<String, Boolean>();
        HashMap<String, Boolean> numberOfPlayersKeyList = new HashMap<String, Boolean>();

        while (cursor.moveToNext())
        {
          Game item = gameDetailsLoader.readGameInfo(cursor);
          if (item != null)
          {
            // A game id seen for the first time starts a new list entry; later rows with that id
            // add no second Game.
            String key = Integer.toString(item.getGameId());
            if (!gamesKeyList.containsKey(key))
            {
              gameItems.add(item);
              gamesKeyList.put(key, Boolean.valueOf(true));
              curListItem = item;
            }
            // Detail rows go to curListItem, the game most recently added, so each game's joined
            // rows need to arrive one after another.
            UserOwnership owner = userOwnershipQueryWrapper.readOwnership(cursor);
            if ((owner != null) && (curListItem != null))
              curListItem.setOwnership(owner);

            NumberOfPlayers nop = numberOfPlayersQueryWrapper.readNumberOfPlayers(cursor);
            if (nop != null)
            {
              String key2 = Integer.toString(nop.getId());
              // Player-count and requirement rows are deduplicated by their own ids across all
              // games, since one id repeats on many joined rows.
              if ((!numberOfPlayersKeyList.containsKey(key2)) && (curListItem != null))
              {
                curListItem.addNumberOfPlayers(nop);
                numberOfPlayersKeyList.put(key2, Boolean.valueOf(true));
              }
            }

            GameRequirement req = gameRequirementsQueryWrapper.readRequirement(cursor);
            if (req != null)
            {
              String key3 = Integer.toString(req.getId());
              if ((!requirementsKeyList.containsKey(key3)) && (curListItem != null))
              {
                curListItem.addRequirement(req);
                requirementsKeyList.put(key3, Boolean.valueOf(true));
              }
            }
          }
        }
      }
    }
    catch(Exception ex) { } finally {
      if (cursor != null)
        cursor.close();
    }


    
    // Returns an empty list when the query yields no rows.
    return gameItems;
  }

  /**
   * Depth-first walk that lists each level's children in order and descends into a child right
   * after listing it if expandedList marks it true. Every key pushed, the top key and each
   * expanded child, needs a list in hierarchy. Example: top T with children [A, B], A expanded
   * with child [a1], yields [A, a1, B].
   */
  public static ArrayList<SearchResult> flattenHierarchy(String topNodeKey, HashMap<String, SearchResult> searchResultsHash, HashMap<String, ArrayList<String>> hierarchy, HashMap<String, Boolean> expandedList)
  {
    ArrayList<SearchResult> flatArray = new ArrayList<SearchResult>();

    // The two lists work as parallel stacks: the level key and the index of that level's next
    // child to list.
    ArrayList<String> levelStack = new ArrayList<String>();
    ArrayList<Integer> currNodeIndexStack = new ArrayList<Integer>();
    levelStack.add(topNodeKey);
    currNodeIndexStack.add(Integer.valueOf(0));

    while (levelStack.size() > 0)
    {
      int currStackIndex = levelStack.size() - 1;
      String currentLevelKey = levelStack.get(currStackIndex);
      ArrayList<String> childrenOfCurrentLevel = hierarchy.get(currentLevelKey);

      int childCtr = currNodeIndexStack.get(currStackIndex).intValue();
      int childrenCount = childrenOfCurrentLevel.size();

      // A level with all children listed is popped, and the walk resumes at its parent's saved
      // index.
      if (childCtr == childrenCount)
      {
        levelStack.remove(currStackIndex);
        currNodeIndexStack.remove(currStackIndex);
      }
      else
      {
        for (; (childCtr < childrenCount); ++childCtr)
        {
          String childKey = childrenOfCurrentLevel.get(childCtr);
          flatArray.add(searchResultsHash.get(childKey));
          if ((expandedList.containsKey(childKey)) && (expandedList.get(childKey).booleanValue()))
          {
            // The index moves past the expanded child before the break, so the parent resumes at
            // the next sibling and does not list that child again.
            ++childCtr;
            levelStack.add(childKey);
            currNodeIndexStack.add(Integer.valueOf(0));
            break;
          }
        }
        // Stores where this level stopped; when the loop ran to the end this equals childrenCount
        // and the next pass pops the level.
        currNodeIndexStack.set(currStackIndex, Integer.valueOf(childCtr));
      }
    }
    return flatArray;
  }

  /**
   * Wraps each game as a GAME result keyed by its id string, with level -1 and the game's type as
   * the third string, the slot where splitTypeItems passes a header's parent key.
   */
  public static ArrayList<SearchResult> toGameItems(ArrayList<Game> sourceArray)
  {
    ArrayList<SearchResult> destinationArray = new ArrayList<SearchResult>();
    for (Game i : sourceArray)
      destinationArray.add(new SearchResult(SearchResultType.GAME, i.getName(), Integer.toString(i.getGameId()), i.getType(), -1, i));
    return destinationArray;
  }

  /**
   * Collects one (first, second) pair per distinct hierarchy value from splitTypeHierarchy across
   * all game types, in the order first met.
   */
  public static ArrayList<Pair<String, String>> collectTypePairs(ArrayList<Game> sourceArray, String delimiter)
  {
    ArrayList<Pair<String, String>> destinationArray = new ArrayList<Pair<String, String>>();
    HashMap<String, Boolean> typeValues = new HashMap<String, Boolean>();

    int count = sourceArray.size();    for (int i = 0; i < count; ++i)
    {
      String type = sourceArray.get(i).getType();
      // A type string already in the map is skipped whole, so games sharing a type are split once.
      if (!typeValues.containsKey(type))
      {
        ArrayList<Pair<String,String>> splitTypeValueHierarchy = Analytics.splitTypeHierarchy(type, delimiter);
        int sthCount = splitTypeValueHierarchy.size();
        for (int y = 0; y < sthCount; ++y)
        {
          Pair<String,String> splitTypeValue = splitTypeValueHierarchy.get(y);
          // The map is keyed by the second value, so a level shared by several types, such as a
          // common top level, is added once.
          if (!typeValues.containsKey(splitTypeValue.second))
          {
            typeValues.put(splitTypeValue.second, Boolean.valueOf(true));
            destinationArray.add(new Pair<String,String>(splitTypeValue.first, splitTypeValue.second));
          }
        }
      }
    }
    return destinationArray;
  }

  /**
   * Returns the keys whose flag is true; since it iterates a HashMap, the order of the keys is not
   * defined.
   */
  public static ArrayList<String> selectedKeys(HashMap<String, Boolean> sourceHash)
  {
    ArrayList<String> destinationArray = new ArrayList<String>();
    for (Map.Entry<String, Boolean> item : sourceHash.entrySet())
    {
      String key = item.getKey();
      Boolean value = item.getValue();
      if (value.booleanValue())
        destinationArray.add(key);
    }
    return destinationArray;
  }

  /**
   * Turns each pair into a HEADER result keyed by the full path in second, with first as the other
   * key, a display name of the last path segment and a depth level.
   */
  public static ArrayList<SearchResult> splitTypeItems(ArrayList<Pair<String, String>> sourceArray, String hierarchyDelimiter)
  {
    ArrayList<SearchResult> destinationArray = new ArrayList<SearchResult>();
    for (Pair<String,String> i : sourceArray)
    {
      String name = i.second;

      // With ":" as delimiter, "Cards:Solitaire" displays as "Solitaire", a value ending in the
      // delimiter gives an empty name, and a value without it stays whole.
      int delimiterPosition = name.lastIndexOf(hierarchyDelimiter);
      if (delimiterPosition != -1)
        if (delimiterPosition < name.length() - 1)
          name = name.substring(delimiterPosition + 1);
        else
          name = "";
      // The level is the length removed by deleting every delimiter, which equals the number of
      // delimiters for a one-character delimiter: "Cards:Solitaire:Klondike" gives 2, "Cards"
      // gives 0.
      int level = i.second.length() - i.second.replace(hierarchyDelimiter, "").length();
      destinationArray.add(new SearchResult(SearchResultType.HEADER, name, i.second, i.first, level, null));
    }
    return destinationArray;
  }

  /**
   * Maps each key to its result; on a duplicate key the first item is kept.
   */
  public static HashMap<String, SearchResult> indexByKey(ArrayList<SearchResult> sourceArray)
  {
    HashMap<String, SearchResult> destinationHash = new HashMap<String, SearchResult>();
    for (SearchResult i : sourceArray)
      if (!destinationHash.containsKey(i.key))
        destinationHash.put(i.key, i);
    return destinationHash;
  }

  /**
   * Top-level headers start expanded and deeper headers collapsed; games get no entry, and
   * flattenHierarchy treats a missing entry as collapsed.
   */
  public static HashMap<String, Boolean> expandedFlags(ArrayList<SearchResult> sourceArray)
  {
    HashMap<String, Boolean> expanded = new HashMap<String, Boolean>();
    String key;
    for (int i = 0; i < sourceArray.size(); ++i)
    {
      SearchResult curResult = sourceArray.get(i);
      key = curResult.key;

      if (curResult.kind == SearchResultType.HEADER)
      {
        if (curResult.level == 0)
          expanded.put(key, Boolean.valueOf(true));
        else
          expanded.put(key, Boolean.valueOf(false));
      }
    }

    return expanded;
  }

  /**
   * Builds the parent-to-children key lists that flattenHierarchy reads, with children in source
   * order.
   */
  public static HashMap<String, ArrayList<String>> groupByParent(ArrayList<SearchResult> sourceArray, String topNodeKey)
  {
    HashMap<String, ArrayList<String>> destinationHash = new HashMap<String, ArrayList<String>>();

    // An empty source still maps topNodeKey to an empty list, so flattenHierarchy finds a list for
    // its starting key and returns an empty result.
    if (sourceArray.size() == 0)
    {
      destinationHash.put(topNodeKey, new ArrayList<String>());
    }
    else
    {
      ArrayList<String> children;
      for (SearchResult i : sourceArray)
      {
        if (i.parentKey != "")
        {
          if (!destinationHash.containsKey(i.parentKey))
            destinationHash.put(i.parentKey, new ArrayList<String>());

          children = destinationHash.get(i.parentKey);
          children.add(i.key);
        }
        else
        {
          // Items in this branch become children of topNodeKey, the root that flattenHierarchy
          // starts from.
          if (!destinationHash.containsKey(topNodeKey))
            destinationHash.put(topNodeKey, new ArrayList<String>());

          children = destinationHash.get(topNodeKey);
          children.add(i.key);
        }
      }
    }
    return destinationHash;
  }

  @Override
  @Deprecated
  public HttpResponse b(asu<?> request, Map<String, String> additionalHeaders)
  {
    mv rawResponse = executeRequest(request, additionalHeaders);
    ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
    BasicStatusLine statusLine = new BasicStatusLine(protocolVersion, rawResponse.a(), "");
    BasicHttpResponse httpResponse = new BasicHttpResponse(statusLine);
    ArrayList<Header> headerList = new ArrayList<Header>();
    Iterator<ang> headerIterator = rawResponse.b().iterator();
    while (headerIterator.hasNext())
    {
      ang header = headerIterator.next();
      headerList.add(new BasicHeader(header.a(), header.b()));
    }
    httpResponse.setHeaders(headerList.toArray(new Header[headerList.size()]));
    InputStream inputStream = rawResponse.d();
    // The body entity is set only when a stream is present; otherwise the response carries no
    // entity, and the content length from rawResponse.c() is used only in that case.
    if (inputStream != null)
    {
      BasicHttpEntity entity = new BasicHttpEntity();
      entity.setContent(inputStream);
      entity.setContentLength(rawResponse.c());
      httpResponse.setEntity(entity);
    }
    return httpResponse;
  }

  /**
   * Subclasses supply the request itself; b depends on it for every response it builds.
   */
  public abstract mv executeRequest(asu<?> request, Map<String, String> additionalHeaders);
}
