/*
 * Saves the owned checkbox of a search result row. When the box toggles, the row's position tag
 * leads through the binder's adapter to the game, whose ownership record is created if absent,
 * then updated and saved through the binder's store.
 */
package com.landaria.playwhatfree.search;

import android.widget.CompoundButton;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.UserOwnership;
import com.landaria.playwhatfree.query.SearchResult;

final class OwnedToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
	private SearchResultsBinder binder;
	
  OwnedToggleListener(SearchResultsBinder binder)
  {
    this.binder = binder;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The position is the tag that bindView sets before it attaches this listener, so the tag and
    // the adapter's item order have to agree.
    int resultPosition = ((Integer)buttonView.getTag(R.string.search_games_results_tag_resultposition)).intValue();
    SearchResult result = (SearchResult)binder.adapter.getItem(resultPosition);
    Game game = result.game;

    try
    {
    	UserOwnership owner = game.getOwnership();
    	if (owner == null)
    	{
    		owner = new UserOwnership();
    		game.setOwnership(owner);
    	}

    	owner.setOwned(isChecked);
    	binder.store.saveOwnership(game);
		}
    catch (Exception ex)
    {
    }
}
}
