/*
 * Toggles a header row between expanded and collapsed. It finds the row's result through the
 * position tag that SearchResultsAdapter.getView sets, flips that key in the adapter's expanded
 * map, rebuilds the visible list with SearchHttpStack.flattenHierarchy and pushes the new list
 * back through updateData.
 */
package com.landaria.playwhatfree.adapters;

import android.view.View;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.search.SearchHttpStack;

final class HeaderClickListener implements View.OnClickListener
{
    private SearchResultsAdapter adapter;
    
    HeaderClickListener(SearchResultsAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(View view)
    {
        int position = (int) view.getTag(R.string.search_games_results_tag_resultposition);
        String id = ((SearchResult) this.adapter.getItem(position)).key;
        
        // The key must already be in the map, because the stored Boolean is unboxed here.
        boolean currentState = this.adapter.expanded.get(id);
        this.adapter.expanded.put(id, !currentState);
        
        this.adapter.visibleItems = SearchHttpStack.flattenHierarchy(this.adapter.rootId, this.adapter.itemsById, this.adapter.childrenById, this.adapter.expanded);
        this.adapter.updateData(this.adapter.visibleItems, this.adapter.expanded);
    }
}
