/*
 * Fills one search result row from a Game and connects its controls. The owned checkbox gets the
 * row position as a tag and an OwnedToggleListener that reads this binder's adapter and store, so
 * toggles are saved as they happen; the web-search label, when the layout has one, gets the same
 * tag and a click listener.
 */
package com.landaria.playwhatfree.search;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.UserOwnership;
import com.landaria.playwhatfree.utilities.Analytics;

public final class SearchResultsBinder
{
  Context context;
  /**
   * Read by the listeners to turn a row's position tag back into the clicked item.
   */
  BaseAdapter adapter;
  /**
   * Created once per binder and shared by all owned-checkbox listeners it hands out.
   */
  UserOwnershipStore store;

  public SearchResultsBinder(Context context, BaseAdapter adapter)
  {
    this.context = context;
    this.adapter = adapter;
    store = new UserOwnershipStore(context);
  }

  /**
   * Only viewType RANDOM_ROW shows the type line. Its text is formatted from the raw type
   * hierarchy.
   */
  public final void bindView(int position, View view, Game game, int viewType)
  {
    TextView name = (TextView)view.findViewById(R.id.game_search_results_name);
    String name2 = game.getName();
    String aka = game.getAliases();
    // Blank or whitespace-only aliases add nothing; "Chess" with alias "Shatranj" shows as "Chess
    // (aka Shatranj)".
    if ((aka != null) && (!aka.trim().equals("")))
      name2 = name2 + " (aka " + aka + ")";
    name.setText(name2);

    if (viewType == ResultCodes.RANDOM_ROW)
    {
      TextView type = (TextView)view.findViewById(R.id.game_search_results_type);
      String formattedType = game.getType();
      String typeDelimiter = context.getString(R.string.gameinfo_type_hierarchy_delimiter);
      formattedType = Analytics.formatType(formattedType, typeDelimiter);
      type.setText(formattedType);
    }

    TextView numberOfPlayers = (TextView)view.findViewById(R.id.game_search_results_numberofplayers);
    CharSequence formattedNumberOfPlayers = Analytics.formatNumberOfPlayers(context, game.getNumberOfPlayers());
    numberOfPlayers.setText(formattedNumberOfPlayers, TextView.BufferType.SPANNABLE);

    TextView description = (TextView)view.findViewById(R.id.game_search_results_description);
    String descriptionText = game.getDescription();
    description.setText(descriptionText);

    CheckBox isOwned = (CheckBox)view.findViewById(R.id.game_search_results_isowned);
    TextView notOwnable = (TextView)view.findViewById(R.id.game_search_results_notownable);
    // The old listener is removed first so setting the checked state for a reused row view does
    // not fire a save of the wrong game.
    isOwned.setOnCheckedChangeListener(null);
    if (game.isOwnable())
    {
      isOwned.setTag(R.string.search_games_results_tag_resultposition, Integer.valueOf(position));
      notOwnable.setVisibility(View.GONE);
      isOwned.setVisibility(View.VISIBLE);
      UserOwnership own = game.getOwnership();
      if ((own != null) && (own.isOwned()))
        isOwned.setChecked(true);
      else
        isOwned.setChecked(false);
      isOwned.setOnCheckedChangeListener(new OwnedToggleListener(this));
    }
    else
    {
      isOwned.setChecked(false);
      isOwned.setVisibility(View.GONE);
      notOwnable.setVisibility(View.VISIBLE);
    }

    // The null check covers row layouts without a web-search label.
    TextView webSearch = (TextView)view.findViewById(R.id.game_search_results_websearch);
    if (webSearch != null)
    {
      webSearch.setTag(R.string.search_games_results_tag_resultposition, Integer.valueOf(position));
      webSearch.setOnClickListener(new SearchResultClickListener(this));
    }
  }
}
