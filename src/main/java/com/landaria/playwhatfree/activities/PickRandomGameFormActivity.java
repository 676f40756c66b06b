/*
 * Shows a form of game filters and a short list of games picked at random from the games that
 * match them. Each search through runSearch first writes the current filters to the shared
 * preferences file. It then queries SearchHttpStack, samples up to three matches into the games
 * field and passes them to showResults for the list view. onCreate fills the spinners and restores
 * the last saved filters before its first search, so that search uses the saved values. The ids of
 * the shown games and the open state of the extra options go into the instance state bundle; on
 * restore, each game is rebuilt from the database loaders and shown.
 */
package com.landaria.playwhatfree.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.adapters.RandomResultsAdapter;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.GameRequirement;
import com.landaria.playwhatfree.models.NumberOfPlayers;
import com.landaria.playwhatfree.models.UserOwnership;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.search.GameDetailsLoader;
import com.landaria.playwhatfree.search.GameRequirementsQuery;
import com.landaria.playwhatfree.search.GameTypeLoader;
import com.landaria.playwhatfree.search.NumberOfPlayersLoader;
import com.landaria.playwhatfree.search.SearchHttpStack;
import com.landaria.playwhatfree.search.UserOwnershipQuery;
import com.landaria.playwhatfree.utilities.Analytics;
import com.landaria.playwhatfree.utilities.NumberRangeInputFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class PickRandomGameFormActivity extends BaseActivity {
    
    /**
     * Created in onCreate before the first runSearch, and passed to SearchHttpStack on every
     * search, so it must exist before pickRandomGames runs.
     */
    private DatabaseHelper dbHelper; 
    /**
     * The games now on screen; replaced by each search and by a restore, and read by showResults
     * and onSaveInstanceState.
     */
    private ArrayList<Game> games;
    /**
     * Both the spinner's data and the lookup list used to restore a saved game type by exact
     * string match.
     */
    private ArrayList<String> gameTypes;
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; changing one without
     * the other loses the saved state.
     */
    private String gameIdsKey = "gameids";  
    private String moreOptionsStateKey = "save_more_options_state";
    private boolean runSearchOnCreate = true;
    private RandomResultsAdapter resultsAdapter;
    /**
     * Package-visible so the static toggleMoreOptions can flip it; it is saved across recreation
     * and decides which way the next toggle goes.
     */
    boolean moreOptionsExpanded = false;
    private SensorManager sensorManager;
    /**
     * One listener instance per activity; the same object is passed to registerListener and
     * unregisterListener, which is what lets onPause remove it.
     */
    private final SensorEventListener shakeListener = new ShakeListener(this);
    static float shakeThreshold = 20;
    static int shakeInterval = 500;
    
    /**
     * Used to handle clicks on the +/- button.
     * Expands/hides the more options on the screen.
     *
     * @param activity the activity whose options are toggled
     */
    static void toggleMoreOptions(PickRandomGameFormActivity activity) {
        // Flips the icon and the visibility of the option rows according to the current flag, then
        // inverts the flag. Calling it twice returns to the starting state. The keep-non-ownable
        // row may be missing from the layout, so only that row is null-checked.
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
    
    /**
     * Search games.
     *
     * @param view the view
     */
    public void searchGames(View view)
    {
        // The search runs before the analytics event, so the event is sent after the results are
        // shown.
        runSearch();
        Analytics.sendEvent(this, getString(R.string.event_category_buttonclick), getString(R.string.event_actionid_pickrandomgame_click), getString(R.string.pick_random_game_activity_search_button_message), 0);
    }   
    
    private void pickRandomGames()
    {
        Spinner spinnerGameType;
        EditText editNumberOfPlayers;
        Spinner spinnerOwned;
        CheckBox checkBoxKeepNonOwnable;
        
        spinnerGameType = (Spinner)findViewById(R.id.spinner_game_type);
        // Every filter is read from the on-screen controls as plain strings and passed to the
        // search unchanged.
        String gameType = spinnerGameType.getSelectedItem().toString();
        
        editNumberOfPlayers = (EditText)findViewById(R.id.edit_number_of_players);
        String playerCount = editNumberOfPlayers.getText().toString();
        
        spinnerOwned = (Spinner)findViewById(R.id.spinner_owned);
        // Layouts without the owned spinner search with the default ownership string from
        // resources.
        String ownership = this.getString(R.string.search_games_form_activity_spinner_owned_default);
        
        if (spinnerOwned != null) //spinnerOwned can be null when on a large screen
            ownership = spinnerOwned.getSelectedItem().toString();
        
        checkBoxKeepNonOwnable = (CheckBox)findViewById(R.id.checkbox_keepnotownable);
        boolean keepNonOwnable = checkBoxKeepNonOwnable.isChecked();
        
        //make the search request
        ArrayList<Game> allResults = SearchHttpStack.loadSearchResults(this,dbHelper, "", gameType, true, playerCount, ownership, keepNonOwnable);
        // A new list each run, so earlier picks are dropped; it stays empty when nothing matches,
        // and onSaveInstanceState then saves no ids.
        games = new ArrayList<Game>();
        if (allResults.size() != 0)
        {
            //I want to show up to three games (that match the filters)
            int numberOfGamesToShow = 3;
            // Caps the picks at the number of matches. For example, 2 matches gives 2 picks and 7
            // matches gives 3.
            if (allResults.size() < 3)
                numberOfGamesToShow = allResults.size();
            
            Random gen = new Random(); 
            for (int counter = 0; counter < numberOfGamesToShow; counter++)
            {
                // Picks without replacement: the chosen game is removed from allResults, so the
                // next index comes from a smaller range. With 5 matches the draws are from 0..4,
                // then 0..3, then 0..2, and no game can appear twice.
                int a = gen.nextInt(allResults.size());
            
                //add this one to the games array
                games.add(allResults.get(a));
                
                //remove from the all games
                allResults.remove(a);
            }
            
            showResults();
        }
        else
        {
            //show no results message
            TextView noResults = (TextView)findViewById(R.id.text_view_no_results);
            // Hides the list and shows the message, so the previous picks no longer show.
            ListView listView = (ListView)findViewById(R.id.list_view_game_info);
    
            noResults.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }   
    }
    
    /**
     * Show the results in the list located in the layout for this activity.
     */
    private void showResults()
    {
        // Rebuilds the adapter from the games field on every call rather than updating the old
        // one. It converts each Game to a SearchResult through SearchHttpStack.toGameItems.
        ListView listView = (ListView)findViewById(R.id.list_view_game_info);
        TextView noResults = (TextView)findViewById(R.id.text_view_no_results);
        
        //display them
        noResults.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        ArrayList<SearchResult> result = new ArrayList<SearchResult>();
        ArrayList<SearchResult> gameItems = SearchHttpStack.toGameItems(games);
        result.addAll(gameItems);
        
        //create ArrayAdapter and assign it to the listview
        resultsAdapter = new RandomResultsAdapter(this, result);
        listView.setAdapter(resultsAdapter);  
    }
    
    
    /**
     * Saves the current search preferences.
     */  
    private void saveSearchPreferences()
    {
        //save the values 
        String gameTypeValue = ((Spinner)findViewById(R.id.spinner_game_type)).getSelectedItem().toString();
        // Reads the same controls as pickRandomGames, so the saved values are exactly the ones the
        // following search uses.
        String partySizeValue = ((EditText)findViewById(R.id.edit_number_of_players)).getText().toString();
        Spinner spinnerOwned = (Spinner)findViewById(R.id.spinner_owned);
        String ownedValue = this.getString(R.string.search_games_form_activity_spinner_owned_default);
        if (spinnerOwned != null)
            ownedValue = spinnerOwned.getSelectedItem().toString();
        boolean keepNotOwnableValue = ((CheckBox)findViewById(R.id.checkbox_keepnotownable)).isChecked();
        
        //get the shared preferences file
        SharedPreferences settings = getSharedPreferences(this.getString(R.string.preferences_file_name), MODE_PRIVATE);
    
        // Saving is on unless the user has turned it off; an unset key counts as true.
        Boolean saveSearchPreferences = settings.getBoolean(this.getString(R.string.prefkey_general_savesearchpreferences), true);
        if (saveSearchPreferences == true)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(this.getString(R.string.pref_search_partysize), partySizeValue);
            editor.putString(this.getString(R.string.pref_search_type), gameTypeValue);
            editor.putString(this.getString(R.string.pref_search_owned), ownedValue);
            editor.putBoolean(this.getString(R.string.pref_search_keepnotownable), keepNotOwnableValue);
            // commit writes synchronously, so the values are stored before runSearch moves on to
            // the search.
            editor.commit();
        }  
    }
    
    /**
     * Run search.
     */
    public final void runSearch() 
    {
        //save the current values
        saveSearchPreferences();
        
        // Order matters: the preferences are saved first, then the search reads the same controls.
        pickRandomGames();
    }    
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // The layout must be set before any findViewById call in this method.
        setContentView(R.layout.activity_pick_random_game_form);
        
        dbHelper = new DatabaseHelper(this);
        TextView noResults = (TextView)findViewById(R.id.text_view_no_results);
        // Hidden until a search finds nothing.
        noResults.setVisibility(View.GONE);
        
        EditText playerCount = (EditText)findViewById(R.id.edit_number_of_players);
        // Restricts typed player counts to the min and max given as string resources.
        playerCount.setFilters(new InputFilter[]{new NumberRangeInputFilter(this.getString(R.string.search_games_form_activity_edit_number_of_players_min), this.getString(R.string.search_games_form_activity_edit_number_of_players_max))});
        
        //fill in the game type spinner dynamically
        Spinner spinnerGameType = (Spinner)findViewById(R.id.spinner_game_type);
        GameTypeLoader loader = new GameTypeLoader(this);
        loader.load();
        // The game types are loaded before the saved type is restored below, because the restore
        // looks the type up in this list.
        gameTypes = loader.getGameTypes();
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gameTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameType.setAdapter(dataAdapter);  
        
        //get field for +/-
        ImageView iv = (ImageView)findViewById(R.id.imageview_more_filter_options);
        if (iv != null) //could be null, when on large screens because it is not visible
            iv.setOnClickListener(new MoreOptionsClickListener(this));
        
        //Set up Shake Listener
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // The listener is registered only when the sensor service exists.
        if (sensorManager != null)
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        
        //fill in the search options so they are saved from the last time
        Spinner spinnerGameTypeDefault = (Spinner)findViewById(R.id.spinner_game_type);
        EditText editNumberOfPlayersDefault = (EditText)findViewById(R.id.edit_number_of_players);
        Spinner spinnerOwned = (Spinner)findViewById(R.id.spinner_owned);
        CheckBox checkBoxKeepNonOwnableDefault = (CheckBox)findViewById(R.id.checkbox_keepnotownable);
        
        //get the shared preferences file
        SharedPreferences settings = getSharedPreferences(this.getString(R.string.preferences_file_name), MODE_PRIVATE);

        // Restores the four saved filters when saving is on. Unset keys fall back to resource
        // defaults.
        Boolean saveSearchPreferences = settings.getBoolean(this.getString(R.string.prefkey_general_savesearchpreferences), true);
        if (saveSearchPreferences == true)
        {        
            String partySize = settings.getString(this.getString(R.string.pref_search_partysize), this.getString(R.string.search_games_form_activity_edit_number_of_players_hint));
            String gameTypeValue = settings.getString(this.getString(R.string.pref_search_type), this.getString(R.string.search_games_form_activity_spinner_game_type_default));
            String ownedValue = settings.getString(this.getString(R.string.pref_search_owned), this.getString(R.string.search_games_form_activity_spinner_owned_default));
            // The checkbox default is true only when the resource text is exactly "true".
            boolean keepNotOwnableBooleanDefault = "true".equals(this.getString(R.string.search_games_form_activity_checkbox_keepnotownable_default));
            boolean keepNotOwnable = settings.getBoolean(this.getString(R.string.pref_search_keepnotownable), keepNotOwnableBooleanDefault); 
            
            boolean valid = false;
            String validMessage = partySize; //falls back to the hint if the saved value is not a number

            try
            {
                // The parse result is thrown away; it only checks the text. A saved "4" sets the
                // field to "4". A non-numeric value, or the hint used when nothing was saved,
                // fails the parse and leaves the field untouched.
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
            
            // The owned spinner exists only in some layouts.
            if (spinnerOwned != null)
            {
                //make sure it exists in my list
                String[] ownedValues = getResources().getStringArray(R.array.search_games_form_activity_spinner_owned_values);
                // The selection uses the index in the resource array, so that array must list the
                // values in the same order as the spinner's entries.
                if (Arrays.asList(ownedValues).contains(ownedValue))
                {
                    spinnerOwned.setSelection(Arrays.asList(ownedValues).indexOf(ownedValue));
                }
            }
            
            //set the value 
            checkBoxKeepNonOwnableDefault.setChecked(keepNotOwnable);    
        }
        // Runs a first search so results appear on opening, then clears the flag.
        if (runSearchOnCreate)
        {
            //run the initial search
            runSearch();
            runSearchOnCreate = false;
        }   
        
        //log the starting screen name
        Analytics.sendScreenView(this, this.getString(R.string.ga_screenname_pickrandomgameformactivity));
    }
    
    @Override
    protected void onPause() {
        // Stops accelerometer updates while the screen is not active; onResume registers the same
        // listener again.
        sensorManager.unregisterListener(shakeListener);
        super.onPause();
    }    
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {    
        //should not run the search that is done onCreate
        runSearchOnCreate = false;

        // Null when the bundle has no such key. An empty list is saved when no games were shown,
        // and both cases skip the rebuild.
        ArrayList<Integer> gameIds = savedInstanceState.getIntegerArrayList(gameIdsKey);
        
        if (gameIds != null && gameIds.size() > 0)
        {
            TextView noResults = (TextView)findViewById(R.id.text_view_no_results);
            ListView listView = (ListView)findViewById(R.id.list_view_game_info);
            
            //display them
            noResults.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            
            //need to go back and get all the game details
            games = new ArrayList<Game>();
            // The loaders are created once and reused for each id.
            GameDetailsLoader detailsLoader = new GameDetailsLoader(this);
            GameRequirementsQuery gameRequirementsLoader = new GameRequirementsQuery(this, this.getString(R.string.column_gamerequirements_id), this.getString(R.string.column_gamerequirements_gameid));
            NumberOfPlayersLoader playersLoader = new NumberOfPlayersLoader(this, this.getString(R.string.column_gamenumberofplayers_id), this.getString(R.string.column_gamenumberofplayers_gameid));
            UserOwnershipQuery ownershipLoader = new UserOwnershipQuery(this, this.getString(R.string.column_userownership_id), this.getString(R.string.column_userownership_gameid));
            // Rebuilds the games in saved order. Each one combines the details, player counts,
            // requirements and ownership loaded by its id.
            for (int gameId : gameIds)
            {
                //get the game
                Game game = detailsLoader.getGameInfo(gameId);
                    
                //get number of players 
                ArrayList<NumberOfPlayers> numberOfPlayers = playersLoader.getNumberOfPlayers(gameId);
                
                // get game requirements
                ArrayList<GameRequirement> gameRequirements = gameRequirementsLoader.loadRequirements(gameId);
                    
                //get ownership
                UserOwnership usergame = ownershipLoader.loadOwnership(gameId);
                    
                //add game requirements
                game.setNumberOfPlayers(numberOfPlayers);
                game.setRequirements(gameRequirements);
                game.setOwnership(usergame);

                //add this one to the games array
                games.add(game);
            }
            
            // Shows the rebuilt games through the same path a search uses.
            showResults();      
        }
        // Opens the options again, as a tap does, when they were open.
        if (savedInstanceState.getBoolean(moreOptionsStateKey))
            toggleMoreOptions(this);
        
        // Calls the base restore after this class's own state has been applied.
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registers the same listener instance that onPause removes.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {    
        // A list is always stored, even an empty one, so the restore can read the key without
        // special handling.
        ArrayList<Integer> gameIds = new ArrayList<Integer>();
        if (games != null && games.size() > 0)
        {
            for (Game game : games)
            {
                gameIds.add(game.getGameId());
            }
        }
        savedInstanceState.putIntegerArrayList(gameIdsKey, gameIds);
        // Stores the open state so that the restore can reopen the options with one toggle.
        savedInstanceState.putBoolean(moreOptionsStateKey, moreOptionsExpanded);
        super.onSaveInstanceState(savedInstanceState);
    }
}
