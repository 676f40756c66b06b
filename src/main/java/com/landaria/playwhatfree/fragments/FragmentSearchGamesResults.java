package com.landaria.playwhatfree.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.adapters.SearchResultsAdapter;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.search.SearchHttpStack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows game search results as an expandable hierarchy, rebuilt from the saved parameters after
 * the fragment is recreated.
 */
public class FragmentSearchGamesResults extends Fragment {

	private String ownership;
	private String numberOfPlayers;
	private String gameName;
	private String gameType;
	private boolean keepNonOwnable;
	private SearchResultsAdapter adapter;
	private String typeDelimiter;
	private String rootId;
	private DatabaseHelper gameStore;

	@Override public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stays null on a fresh start, so loadSearchResults uses its default expansion.
		ArrayList<String> expandedNodeIdList = null;
		if (savedInstanceState != null) {
			this.gameName = savedInstanceState.getString("gamename");
			this.numberOfPlayers = savedInstanceState.getString("numberofplayersinparty");
			this.gameType = savedInstanceState.getString("gametype");
			this.ownership = savedInstanceState.getString("ownership");
			this.keepNonOwnable = savedInstanceState.getBoolean("keepnonownable");
			expandedNodeIdList = savedInstanceState.getStringArrayList("expandednodeidlist");
		}

		// if searchparameters are not null, perform a search with those parameters and display the results
		if (
		   (this.gameName != null)
		&& (this.numberOfPlayers != null)
		&& (this.gameType != null)
	   )
		{
			this.loadSearchResults(expandedNodeIdList);
		}

	}

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_games_results, container, false);

		// These values are read in onCreateView, so they must exist before loadSearchResults runs
		// in the later lifecycle step.
		this.typeDelimiter = getString(R.string.gameinfo_type_hierarchy_delimiter);
		this.rootId = this.getString(R.string.gameinfo_root_id);
		this.gameStore = new DatabaseHelper(this.getActivity());

		return view;
	}

	public final void setSearchParameters(String gameName, String numberOfPlayers, String gameType, String ownership, boolean keepNonOwnable) {
		this.gameName = gameName;
		this.numberOfPlayers = numberOfPlayers;
		this.gameType = gameType;
		this.ownership = ownership;
		this.keepNonOwnable = keepNonOwnable;
	}

	/**
	 * Replaces every parameter, then searches with no saved expansion state.
	 */
	public void searchGames(String gameName, String numberOfPlayers, String gameType, String ownership, boolean keepNonOwnable) {

		// set the search parameters
		this.setSearchParameters(gameName, numberOfPlayers, gameType, ownership, keepNonOwnable);

		// perform the search and display the results
		loadSearchResults(null);
	}

	@Override public final void onSaveInstanceState(Bundle outState) {

		// save the game name, players and game type so they can be restored in case activity is killed
		if (
		   (this.gameName != null)
		&& (this.numberOfPlayers != null)
		&& (this.gameType != null)
		) {
			outState.putString("gamename", this.gameName);
			outState.putString("numberofplayersinparty", this.numberOfPlayers);
			outState.putString("gametype", this.gameType);
			outState.putString("ownership", this.ownership);
			outState.putBoolean("keepnonownable", this.keepNonOwnable);
			// This assumes a search has already created the adapter; with all three parameters
			// set, it has.
			HashMap<String, Boolean> hierarchyItemGuidsAndExpanded = this.adapter.getExpanded();
			if (hierarchyItemGuidsAndExpanded != null) {
				ArrayList<String> expandedNodeIdList = SearchHttpStack.selectedKeys(hierarchyItemGuidsAndExpanded);
				outState.putStringArrayList("expandednodeidlist", expandedNodeIdList);
			}
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs the search and shows the results.
	 * When an expandedNodeIdList is passed in, only the ids in it are marked as expanded.
	 */
	private void loadSearchResults(ArrayList<String> expandedNodeIdList) {
		// Without a view there is nowhere to show results, so the search is skipped.
		View view = this.getView();
		if (view != null) {

			// get the search results
			ArrayList<Game> entries = SearchHttpStack.loadSearchResults(
					  this.getActivity()
					, this.gameStore
					, this.gameName
					, this.gameType
					, true
					, this.numberOfPlayers
					, this.ownership
					, this.keepNonOwnable
			);

			// collect the type names and ids from the entries
			ArrayList<Pair<String, String>> hierarchyItemTypeNamesAndIds = SearchHttpStack.collectTypePairs(entries, this.typeDelimiter);

			// convert the hierarchyItemTypeNamesAndIds into an ArrayList of SearchResult objects
			ArrayList<SearchResult> hierarchyAndGameItems = new ArrayList<>();
			// Type items go first, then game items; both lists are indexed together by key.
			hierarchyAndGameItems.addAll(SearchHttpStack.splitTypeItems(hierarchyItemTypeNamesAndIds, this.typeDelimiter));
			ArrayList<SearchResult> searchResultItems = SearchHttpStack.toGameItems(entries);
			hierarchyAndGameItems.addAll(searchResultItems);

			// build a hash map index (hierarchyItemsByGuid) of the hierarchical and game entries for look-up by their guid
			HashMap<String, SearchResult> hierarchyItemsByGuid = SearchHttpStack.indexByKey(hierarchyAndGameItems);

			// build a hash map index (hierarchyItemGuidParentChildrenAndGames) of hierarchical and game entry guids keyed to their parent guid
			HashMap<String, ArrayList<String>> hierarchyItemGuidParentChildrenAndGames = SearchHttpStack.groupByParent(hierarchyAndGameItems, this.rootId);

			// determine which trees to expand
			HashMap<String, Boolean> hierarchyItemGuidsAndExpanded = SearchHttpStack.expandedFlags(hierarchyAndGameItems);
			if (expandedNodeIdList == null) {
				// The result is discarded, so the flags from expandedFlags stay as they are.
				SearchHttpStack.selectedKeys(hierarchyItemGuidsAndExpanded);
			} else {
				// go through all the keys of the hashmap and mark whether or not it is in the 'expanded' list
				for (String guid : hierarchyItemGuidsAndExpanded.keySet()) {
					Boolean expanded = true;
					if (!expandedNodeIdList.contains(guid)) {
						expanded = false;
					}
					hierarchyItemGuidsAndExpanded.put(guid, expanded);
				}
			}


			// build the search result list from the hierarchy
			ArrayList<SearchResult> searchResultItem = SearchHttpStack.flattenHierarchy(rootId, hierarchyItemsByGuid, hierarchyItemGuidParentChildrenAndGames, hierarchyItemGuidsAndExpanded);

			// Create an adapter which we will attach the hierarchyItemGuidsAndExpanded
			this.adapter = new SearchResultsAdapter(
					this.getActivity()
					, searchResultItem
					, hierarchyItemGuidsAndExpanded
					, searchResultItem
					, hierarchyItemsByGuid
					, hierarchyItemGuidParentChildrenAndGames
			);

			ListView listViewSearchResults = (ListView)view.findViewById(R.id.fragment_searchgamesresults_listview_searchresults);
			TextView textViewNoResultsMessage = (TextView)view.findViewById(R.id.fragment_searchgamesresults_textview_noresultsmessage);
			listViewSearchResults.setAdapter(this.adapter);

			// show a no results message if no search results - otherwise, show the listview.
			if (searchResultItem.size() == 0) {
				listViewSearchResults.setVisibility(View.GONE);
				textViewNoResultsMessage.setVisibility(View.VISIBLE);
			} else {
				listViewSearchResults.setVisibility(View.VISIBLE);
				textViewNoResultsMessage.setVisibility(View.GONE);
			}
		}
	}

}
