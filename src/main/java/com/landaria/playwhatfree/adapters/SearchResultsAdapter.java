/*
 * Shows a flattened tree of search results: type headers, prototype headers below them, and game
 * rows. The caller supplies the nodes by id, the child lists, the expanded flags and the first
 * visible list. HeaderClickListener shares the package-private fields: it toggles a flag,
 * reflattens from rootId and passes the new list to updateData, which redraws. Game rows are bound
 * by SearchResultsBinder, and header rows are bound here with a title and an expand or collapse
 * icon.
 */
package com.landaria.playwhatfree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.search.ResultCodes;
import com.landaria.playwhatfree.search.SearchResultsBinder;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchResultsAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Id of the tree's top node, read from resources; flattening starts from it.
     */
    String rootId;
    /**
     * The list actually shown; getCount, getItem and the views read this list, not visibleItems.
     */
    private ArrayList<SearchResult> items;
    /**
     * Maps each header key to whether its children are shown.
     */
    HashMap<String, Boolean> expanded;
    private SearchResultsBinder rowBinder;
    
    /**
     * Kept in step with items by HeaderClickListener, which assigns both from the same flattened
     * list.
     */
    ArrayList<SearchResult> visibleItems;
    HashMap<String, SearchResult> itemsById;
    HashMap<String, ArrayList<String>> childrenById;
    
    public SearchResultsAdapter(Context context, ArrayList<SearchResult> items, HashMap<String, Boolean> expanded, ArrayList<SearchResult> visibleItems, HashMap<String, SearchResult> itemsById, HashMap<String, ArrayList<String>> childrenById)
    {
        this.context = context;
        this.rootId = context.getString(R.string.gameinfo_root_id);
        this.items = items;
        this.expanded = expanded;
        
        this.visibleItems = visibleItems;
        this.itemsById = itemsById;
        this.childrenById = childrenById;
        
        this.rowBinder = new SearchResultsBinder(context, this);
    }
    
    public final HashMap<String, Boolean> getExpanded()
    {
        return this.expanded;
    }
    
    /**
     * Replaces the shown rows and flags, then notifies the list view so it requests its views
     * again.
     */
    public final void updateData(ArrayList<SearchResult> items, HashMap<String, Boolean> expanded)
    {
        this.items = items;
        this.expanded = expanded;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Three layouts: game row (0), prototype header with level above zero (1), and type header (2).
     * The list only recycles views of the same type, so this count must match getItemViewType.
     */
    @Override
    public final int getViewTypeCount()
    {
        return 3;
    }
    
    @Override
    public final boolean isEnabled(int position)
    {
        // List-level item clicks are off; headers respond through the click listener that getView
        // sets on their own view.
        return false;
    }
    
    @Override
    public final int getItemViewType(int position)
    {
        SearchResult item = this.items.get(position);
        // The result type value is 1-based, so the type map is indexed with kind minus one; a
        // value of zero or above the map size throws.
        int typeIndex = SearchResultTypeMap.indices[item.kind - 1];
        
        // Example: kind 1 maps to label 1 and stays 0 (game row); kind 2 maps to label 2 and gives
        // 1 at level 1 or 2 at level 0.
        int viewType = 0;
        
        switch(typeIndex)
        {
            case 2:
                viewType = (item.level > 0) ? 1 : 2;
                break;

            default:
                break;
        }
        
        return viewType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SearchResult result = (SearchResult) this.getItem(position);
        
        View theView = convertView;
        
        String title = result.title;
        // For header rows the key holds the header's id, the key into the expanded map.
        String id = result.key;
        String contentDescription;
        
        switch(SearchResultTypeMap.indices[result.kind - 1])
        {
            case 1:
                
                // Inflation is needed only without a recycled view; because getItemViewType gives
                // game rows their own type, a recycled view here already has the game layout.
                if(theView == null)
                {
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    theView = inflater.inflate(R.layout.game_search_row, null);
                }
                
                Game game = result.game;
                this.rowBinder.bindView(position, theView, game, ResultCodes.SEARCH_ROW);
                
                break;
                
            case 2:
                
                int containerId, iconId, collapseIconId;
                
                // Level decides the header style and must agree with getItemViewType, or a recycled
                // view of the wrong layout is reused and findViewById fails.
                if(result.level > 0) // prototype header row
                {
                    if(theView == null)
                    {
                        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        theView = inflater.inflate(R.layout.game_search_prototype_header, null);
                    }
                    
                    containerId = R.id.game_search_results_prototype_header;
                    iconId = R.drawable.navigation_expand_dark;
                    collapseIconId = R.drawable.navigation_collapse_dark;
                }
                else // type header row
                {
                    if(theView == null)
                    {
                        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        theView = inflater.inflate(R.layout.game_search_type_header, null);
                    }
                    
                    containerId = R.id.game_search_results_type_header;
                    iconId = R.drawable.navigation_expand_light;
                    collapseIconId = R.drawable.navigation_collapse_light;
                }
                
                TextView containerView = (TextView) theView.findViewById(containerId);
                containerView.setText(title);
                
                // A collapsed header shows the expand icon and an accessibility text saying it is
                // closed; an expanded header shows the collapse icon and the open text.
                if(!this.expanded.get(id))
                {
                    containerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
                    
                    contentDescription = this.context.getString(R.string.search_results_indicator_description_closed);
                }
                else
                {
                    containerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, collapseIconId, 0);
                    
                    contentDescription = this.context.getString(R.string.search_results_indicator_description_open);
                }
                
                containerView.setContentDescription(contentDescription);
                
                // The position tag lets HeaderClickListener find this row's result; it is reset on
                // every bind, because recycled views move between positions.
                theView.setTag(R.string.search_games_results_tag_resultposition, position);
                // A new listener is attached on every bind; each one holds only the adapter, so
                // they all behave the same.
                theView.setOnClickListener(new HeaderClickListener(this));
                
                break;
                
            // A kind whose slot holds 0 lands here and returns convertView as it was given.
            default:
                
                break;
        }
        
        return theView;
    }
}
