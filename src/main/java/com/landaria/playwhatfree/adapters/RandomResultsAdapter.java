/*
 * Supplies a fixed list of random picks to a list view, one game row per result. It inflates the
 * random-row layout when no recycled view is available and leaves all field binding to
 * SearchResultsBinder in random-row mode. getCount and getItem read the list passed to the
 * constructor, and no method replaces it.
 */
package com.landaria.playwhatfree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.search.ResultCodes;
import com.landaria.playwhatfree.search.SearchResultsBinder;

import java.util.ArrayList;

public final class RandomResultsAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<SearchResult> results;
    private SearchResultsBinder rowBinder;
    
    public RandomResultsAdapter(Context context, ArrayList<SearchResult> results)
    {
        this.context = context;
        this.results = results;
        // The binder receives this adapter as well as the context.
        this.rowBinder = new SearchResultsBinder(context, this);
    }

    @Override
    public final int getCount()
    {
        return this.results.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.results.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Row ids are simply positions, so they do not follow an item if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Each row is bound from the result's game object; the result's own title and key are
        // not used here.
        SearchResult result = (SearchResult) this.getItem(position);
        Game game = result.game;
        
        View theView = convertView;
        
        if(theView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent skips the parent's layout parameters; the list view
            // attaches the row itself.
            theView = inflater.inflate(R.layout.game_search_randomrow, null);
        }
        
        // RANDOM_ROW picks the binder's random-row mode, unlike the SEARCH_ROW used for search
        // rows.
        this.rowBinder.bindView(position, theView, game, ResultCodes.RANDOM_ROW);
        
        return theView;
    }
    
    @Override
    public final boolean isEnabled(int position)
    {
        // Every row is disabled, so the list view neither highlights rows nor reports item clicks.
        return false;
    }
}
