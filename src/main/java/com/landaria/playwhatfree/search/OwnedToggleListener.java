package com.landaria.playwhatfree.search;

import android.support.v4.a.a.c;
import android.support.v4.graphics.m;
import android.widget.CompoundButton;

import com.landaria.playwhatfree.R;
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
    // This depends on the position tag set in bindView.
    int resultPosition = ((Integer)buttonView.getTag(R.string.search_games_results_tag_resultposition)).intValue();
    SearchResult result = (SearchResult)binder.adapter.getItem(resultPosition);
    c game = result.game;

    try
    {
    	// When there is no ownership object yet, one is created and attached to the game before
    	// the flag is set.
    	m owner = game.h();
    	if (owner == null)
    	{
    		owner = new m();
    		game.a(owner);
    	}

    	owner.a(isChecked);
    	// The updated game is handed to the binder's store on every toggle.
    	binder.store.a(game);
		}
    catch (Exception ex)
    {
    }
}
}
