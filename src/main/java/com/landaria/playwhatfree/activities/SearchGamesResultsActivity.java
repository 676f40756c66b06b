package com.landaria.playwhatfree.activities;

import android.content.Intent;
import android.os.Bundle;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.fragments.FragmentSearchGamesResults;
import com.landaria.playwhatfree.utilities.Analytics;

/**
 * Shows results for parameters passed in the intent from SearchGamesFormActivity.
 */
public class SearchGamesResultsActivity extends BaseActivity 
{		
	//search parameters which will be saved to when the screen is restored after rotation
	private String gameName;
	private String partySize;
	private String gameType;
	private String ownership;
	private boolean keepNonOwnable;
	
	//keys to be used for saving the search parameters during OnSaveInstanceState
	private String gameNameKey = "gamename";
	/**
	 * keepNonOwnable has no key and is not written to the bundle; after recreation it is read from
	 * the intent again.
	 */
	private String partySizeKey = "numberofplayersinparty";
	private String gameTypeKey = "gametype";
	private String ownershipKey = "ownership";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_games_results);
		
		//get the intent that launched this and grab the search values
		Intent intent = getIntent();
	    
        //get the search fields 
        gameName = intent.getStringExtra("com.landaria.playwhatfree.gamename");
        partySize = intent.getStringExtra("com.landaria.playwhatfree.numberofplayersinparty");
        gameType = intent.getStringExtra("com.landaria.playwhatfree.gametype");
        ownership = intent.getStringExtra("com.landaria.playwhatfree.ownership");
        // A missing extra falls back to the checkbox default resource, so this value is never
        // null.
        keepNonOwnable = intent.getBooleanExtra("com.landaria.playwhatfree.keepnonownable", "true".equals(this.getString(R.string.search_games_form_activity_checkbox_keepnotownable_default)));
        
        //don't want to pass null values, pass an empty string or the defaults instead
        if (gameName == null)
        	gameName = "";
        // Missing extras are replaced with the form defaults so the fragment never receives null.
        if (partySize == null)
        	partySize = this.getString(R.string.search_games_form_activity_edit_number_of_players_hint);
        if (gameType == null)
        	gameType = this.getString(R.string.search_games_form_activity_spinner_game_type_default);
        if (ownership == null)
        	ownership = this.getString(R.string.search_games_form_activity_spinner_owned_default);
        //keepNonOwnable should not be null in either scenario
    
        //send them to the fragment
        if (savedInstanceState == null)
        {
	        // Parameters go to the fragment only on first creation; on recreation the fragment is
	        // left to keep its own state.
	        FragmentSearchGamesResults searchResultsFragment = (FragmentSearchGamesResults)getFragmentManager().findFragmentById(R.id.activity_search_games_results_searchgamesresultsfragment);
	        searchResultsFragment.setSearchParameters(gameName, partySize, gameType, ownership, keepNonOwnable);
        }
        
        //log the starting screen name
        Analytics.sendScreenView(this, this.getString(R.string.ga_screenname_searchgamesresultsactivity));
	}
	
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {    
    	// These overwrite the values onCreate read from the intent, because onRestoreInstanceState
    	// runs after onCreate.
    	gameName = savedInstanceState.getString(gameNameKey);
    	partySize = savedInstanceState.getString(partySizeKey);
    	gameType = savedInstanceState.getString(gameTypeKey);
    	ownership = savedInstanceState.getString(ownershipKey);
    	
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {    
    	savedInstanceState.putString(gameNameKey, gameName);
    	savedInstanceState.putString(partySizeKey, partySize);
    	savedInstanceState.putString(gameTypeKey, gameType);
    	savedInstanceState.putString(ownershipKey, ownership);
        super.onSaveInstanceState(savedInstanceState);
    }
}
