/*
 * Handles a tap on a search result row: it reads the row's position from the view tag, looks up
 * that result's game in the owner's adapter, starts a web search for the game's name, then logs an
 * analytics event. The owning SearchResultsBinder supplies both the adapter and the context, so
 * each clickable view must carry the position tag before it is clicked. A failed search launch is
 * caught and ignored, and the event is still logged.
 */
package com.landaria.playwhatfree.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.utilities.Analytics;

final class SearchResultClickListener implements View.OnClickListener {
    // ---------------------------------------------------------------------------------------------
    // Init
    // ---------------------------------------------------------------------------------------------

    SearchResultClickListener(SearchResultsBinder _owner) {
        // Only the reference is kept; adapter and context are read from the owner at click time.
        owner = _owner;
    }

    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------

    private SearchResultsBinder owner;

    // ---------------------------------------------------------------------------------------------
    // Intercept click events
    // ---------------------------------------------------------------------------------------------

    @Override
    public final void onClick(View view) {
        // Get game
        int resultPosition = (int)view.getTag(R.string.search_games_results_tag_resultposition);
        // The tag must hold an Integer position into owner.adapter; a missing tag makes the
        // unboxing cast throw.
        Game game = ((SearchResult) owner.adapter.getItem(resultPosition)).game;

        // Open web search
        try {
            // The query is a resource template whose name placeholder is replaced with game.getName(),
            // so the search wording can change without code changes.
            String query = owner.context.getString(R.string.search_games_results_activity_gameclick_querystring).replace(owner.context.getString(R.string.search_games_results_activity_gameclick_nameplaceholder), game.getName());
            // ACTION_WEB_SEARCH with SearchManager.QUERY hands the query text to whatever
            // installed activity handles web searches.
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            // If no activity handles the intent this throws, and the catch below lets the click
            // still reach the analytics call.
            owner.context.startActivity(intent);
        }
        catch(Exception e) {
            // Failed to open web search
        }

        // Log results click event
        Analytics.logEvent((Activity)owner.context, owner.context.getString(R.string.event_category_buttonclick), owner.context.getString(R.string.event_actionid_searchgames_gameclick), game.getName(), game.getGameId());
    }
}
