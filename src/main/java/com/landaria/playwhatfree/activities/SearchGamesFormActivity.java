/*
 * Presents the game search form and hands a search either to a results fragment on the same screen
 * or to SearchGamesResultsActivity. onCreate fills the game type spinner, restores the last saved
 * filters from the shared preferences file when saving is enabled, and wires the button that shows
 * or hides the extra options. searchGames reads the controls, saves them back to the same
 * preference keys, and chooses the target by comparing the screen type resource with the tablet
 * value.
 */
package com.landaria.playwhatfree.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.fragments.FragmentSearchGamesResults;
import com.landaria.playwhatfree.search.GameTypeLoader;
import com.landaria.playwhatfree.utilities.Analytics;
import com.landaria.playwhatfree.utilities.NumberRangeInputFilter;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchGamesFormActivity extends BaseActivity { 
    
    /**
     * Spinner data and the list used to restore a saved game type by exact match.
     */
    private ArrayList<String> gameTypes;
    
    /**
     * Flipped by toggleMoreOptions to choose the next direction.
     */
    boolean moreOptionsExpanded = false;

    /**
     * Used to handle clicks on the +/- button.
     * Expands/hides the more options on the screen.
     *
     * @param activity the activity whose options are toggled
     */
    static void toggleMoreOptions(SearchGamesFormActivity activity) {
        // Each call inverts the state: the icon and the option rows switch together, and then the
        // flag flips. Only the keep-non-ownable row is checked for null before use.
        ImageView imageView = (ImageView)activity.findViewById(R.id.imageview_more_filter_options);
        LinearLayout ownershipLayout = (LinearLayout)activity.findViewById(R.id.linearlayout_moreoptions_ownership);
        LinearLayout keepNonOwnableLayout = (LinearLayout)activity.findViewById(R.id.linearlayout_moreoptions_keepnonownable);
        if (activity.moreOptionsExpanded)
        {
            //Hide it
            imageView.setImageResource(R.drawable.navigation_expand_dark);
            ownershipLayout.setVisibility(View.GONE);
            if (keepNonOwnableLayout != null)
                keepNonOwnableLayout.setVisibility(View.GONE);
            activity.moreOptionsExpanded = false;
        }
        else
        {
            //expand it
            imageView.setImageResource(R.drawable.navigation_collapse_dark);
            ownershipLayout.setVisibility(View.VISIBLE);
            if (keepNonOwnableLayout != null)
                keepNonOwnableLayout.setVisibility(View.VISIBLE);
            activity.moreOptionsExpanded = true;
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_games_form);
		
		// Set only by the party size check further down.
		boolean valid = false;
		
        EditText editNumberOfPlayers = (EditText)findViewById(R.id.edit_number_of_players);
        // Limits typed player counts to the min and max string resources.
        editNumberOfPlayers.setFilters(new InputFilter[]{new NumberRangeInputFilter(this.getString(R.string.search_games_form_activity_edit_number_of_players_min), this.getString(R.string.search_games_form_activity_edit_number_of_players_max))});
        
        //fill in the game type spinner dynamically
        Spinner spinnerGameType = (Spinner)findViewById(R.id.spinner_game_type);
        GameTypeLoader loader = new GameTypeLoader(this);
        loader.load();
        // The types must be loaded before the saved type is restored, because the restore looks it
        // up in this list.
        gameTypes = loader.getGameTypes();
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gameTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(dataAdapter);  
        
        //get field for +/-
        ImageView iv = (ImageView)findViewById(R.id.imageview_more_filter_options);
        // On layouts without the +/- image, no listener is attached.
        if (iv != null) //could be null, when on large screens because it is not visible
        	iv.setOnClickListener(new SearchFormMoreOptionsListener(this));
        
        //fill in the search options so they are saved from the last time
        Spinner spinnerGameTypeDefault = (Spinner)findViewById(R.id.spinner_game_type);
    	EditText editNumberOfPlayersDefault = (EditText)findViewById(R.id.edit_number_of_players);
        Spinner spinnerOwned = (Spinner)findViewById(R.id.spinner_owned);
    	CheckBox checkBoxKeepNonOwnableDefault = (CheckBox)findViewById(R.id.checkbox_keepnotownable);
        
        //get the shared preferences file
        SharedPreferences settings = getSharedPreferences(this.getString(R.string.preferences_file_name), MODE_PRIVATE);

        // Restores the saved filters unless the user has turned saving off; an unset key counts as
        // on.
        if (settings.getBoolean(this.getString(R.string.prefkey_general_savesearchpreferences), true) == true)
        {
            String partySize = settings.getString(this.getString(R.string.pref_search_partysize), this.getString(R.string.search_games_form_activity_edit_number_of_players_hint));
            String gameTypeValue = settings.getString(this.getString(R.string.pref_search_type), this.getString(R.string.search_games_form_activity_spinner_game_type_default));
            String ownedValue = settings.getString(this.getString(R.string.pref_search_owned), this.getString(R.string.search_games_form_activity_spinner_owned_default));
            // The checkbox default is true only when the resource text is exactly "true".
            boolean keepNotOwnableBooleanDefault = "true".equals(this.getString(R.string.search_games_form_activity_checkbox_keepnotownable_default));
            boolean keepNotOwnable = settings.getBoolean(this.getString(R.string.pref_search_keepnotownable), keepNotOwnableBooleanDefault); 
        	
            valid = false;
            String validMessage = partySize; //falls back to the hint if the saved value is not a number

        	try
        	{
        		// Used only as a numeric check. A saved "2" becomes the field's text. Text that
        		// does not parse, including the hint when nothing was saved, leaves the field as
        		// the layout set it.
        		Integer.parseInt(partySize);
        		valid = true;
        	}
        	catch(NumberFormatException e)
        	{
        		valid = false;
        		
        		validMessage = this.getString(R.string.search_games_form_activity_edit_number_of_players_hint);
        	}
        	
        	if (valid)
        		editNumberOfPlayersDefault.setText(validMessage.trim());
        	
        	//make sure it exists in my list
        	if (gameTypes.contains(gameTypeValue))
        		spinnerGameTypeDefault.setSelection(gameTypes.indexOf(gameTypeValue));
        	
        	//make sure it exists in my list
            String[] ownedValues = getResources().getStringArray(R.array.search_games_form_activity_spinner_owned_values);
            // The spinner is selected by the value's index in the resource array, so that array's
            // order must match the spinner's entries.
            if (Arrays.asList(ownedValues).contains(ownedValue))
            {
            	spinnerOwned.setSelection(Arrays.asList(ownedValues).indexOf(ownedValue));
            }

        	//set the value 
        	checkBoxKeepNonOwnableDefault.setChecked(keepNotOwnable);	
        }

        //log the starting screen name
        Analytics.sendScreenView(this, this.getString(R.string.ga_screenname_searchgamesformactivity));
	}	

    /**
     * Search games.
     *
     * @param view the view
     */
	public void searchGames(View view)
    {
        //get the search fields 
        EditText gameNameText = (EditText)findViewById(R.id.edit_game_name);
        // The game name is read only here; it is passed on with the search but not saved to
        // preferences.
        String gameName = gameNameText.getText().toString();
        
        EditText partySizeText = (EditText)findViewById(R.id.edit_number_of_players);
        String partySize = partySizeText.getText().toString();
        
        Spinner gameTypeSpinner = (Spinner)findViewById(R.id.spinner_game_type);
        String gameType = gameTypeSpinner.getSelectedItem().toString();
        
        Spinner ownedSpinner = (Spinner)findViewById(R.id.spinner_owned);
        String owned = ownedSpinner.getSelectedItem().toString();
        
        CheckBox keepNonOwnableCheckBox = (CheckBox)findViewById(R.id.checkbox_keepnotownable);
        boolean keepNonOwnable = keepNonOwnableCheckBox.isChecked();
        
    	// Rereads the same controls for saving, so the saved values equal the ones sent with the
    	// search.
    	String gameTypeValue = ((Spinner)findViewById(R.id.spinner_game_type)).getSelectedItem().toString();
    	String partySizeValue = ((EditText)findViewById(R.id.edit_number_of_players)).getText().toString();
    	
    	//get the shared preferences file
        SharedPreferences settings = getSharedPreferences(this.getString(R.string.preferences_file_name), MODE_PRIVATE);
        
        //save the values 
    	Boolean saveSearchPreferences = settings.getBoolean(this.getString(R.string.prefkey_general_savesearchpreferences), true);
        String ownedValue = ((Spinner)findViewById(R.id.spinner_owned)).getSelectedItem().toString();
        boolean keepNotOwnableValue = ((CheckBox)findViewById(R.id.checkbox_keepnotownable)).isChecked();
       	// Writes the filters under the keys that onCreate and PickRandomGameFormActivity read;
       	// commit is synchronous.
       	if (saveSearchPreferences == true)
    	{
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putString(this.getString(R.string.pref_search_partysize), partySizeValue);
    		editor.putString(this.getString(R.string.pref_search_type), gameTypeValue);
    		editor.putString(this.getString(R.string.pref_search_owned), ownedValue);
    		editor.putBoolean(this.getString(R.string.pref_search_keepnotownable), keepNotOwnableValue);
    		editor.commit();
    	}
        
    	// Tablet layouts host the results fragment in this activity. Other screen types start
    	// SearchGamesResultsActivity instead.
    	if (this.getString(R.string.screen_type).equals(this.getString(R.string.screentype_tablet)))
    	{
    		//find the fragment and call it
    		FragmentSearchGamesResults searchResultsFragment = (FragmentSearchGamesResults)getFragmentManager().findFragmentById(R.id.activity_search_games_form_searchgamesresultsfragment);
    		
	    	//call the fragment 
            searchResultsFragment.searchGames(gameName, partySize, gameType, owned, keepNonOwnable);
    	}
    	else
    	{
	        //create the intent
	        Intent intent = new Intent(this, SearchGamesResultsActivity.class);

	        //load the search parameters into the intent
	        intent.putExtra("com.landaria.playwhatfree.gamename", gameName);
	        // These extra names must match the getStringExtra and getBooleanExtra keys in
	        // SearchGamesResultsActivity; a mismatch makes that screen fall back to defaults.
	        intent.putExtra("com.landaria.playwhatfree.numberofplayersinparty", partySize);
	        intent.putExtra("com.landaria.playwhatfree.gametype", gameType);
	        intent.putExtra("com.landaria.playwhatfree.ownership", owned);
	        intent.putExtra("com.landaria.playwhatfree.keepnonownable", keepNonOwnable);
	        
	        //launch the search results page
	        startActivity(intent);
    	}
        
        //log the button click event
        Analytics.sendEvent(this, this.getString(R.string.event_category_buttonclick), this.getString(R.string.event_actionid_searchgames), this.getString(R.string.search_games_form_activity_search_button_message), 0);
    }    
}
