/*
 * Shows one game's details in a WebView. The game id arrives as a string intent extra. loadDetails
 * fetches the game record, its media list and its player counts through separate loaders, then
 * loads either HTML from DetailsHtmlBuilder or a no-results HTML resource into the view. The id is
 * saved in the instance state so that a rebuilt activity can reload from it.
 */
package com.landaria.playwhatfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.GameDetail;
import com.landaria.playwhatfree.search.DetailsHtmlBuilder;
import com.landaria.playwhatfree.search.GameDetailsLoader;
import com.landaria.playwhatfree.search.GameMediaStore;
import com.landaria.playwhatfree.search.NumberOfPlayersLoader;

import java.util.ArrayList;

public class GameDetailsActivity extends BaseActivity
{
    private WebView webView;
    
    /**
     * -1 means no valid id; loadDetails then loads nothing and the WebView stays blank.
     */
    private int gameId = -1;
    private Game game = null;
    private ArrayList<GameDetail> mediaList;
    
    /**
     * Bundle key shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private String gameIdKey = "gameid";
    
    private void loadDetails()
    {
        if(this.gameId >= 0)
        {
            GameDetailsLoader gameDetailsLoader = new GameDetailsLoader(this);
            this.game = gameDetailsLoader.getGameInfo(this.gameId);
            
            GameMediaStore gameMediaStore = new GameMediaStore(this);
            this.mediaList = gameMediaStore.loadGameDetails(this.gameId);
            
            DetailsHtmlBuilder htmlComposer = new DetailsHtmlBuilder(this);
            String html;
            
            if(this.game != null)
            {
                // HTML is composed only for a game that was found, with its player counts.
                this.game.setNumberOfPlayers(new NumberOfPlayersLoader(this, null, null).getNumberOfPlayers(this.gameId));
                html = htmlComposer.buildHtml(this.game, this.mediaList);
                this.webView.loadData(html, "text/html", null);
            }
            else
            {
                html = this.getString(R.string.game_details_activity_details_no_results_html);
                this.webView.loadData(html, "text/html", null);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        
        this.webView = (WebView) this.findViewById(R.id.web_view_details);
        
        Intent gameIntent = this.getIntent();
        String gameIdString = gameIntent.getStringExtra("EXTRA_DETAILS_GAMEID");
        int id;
        
        try
        {
            // A missing extra yields null, and Integer.parseInt(null) also throws
            // NumberFormatException, so a missing id and a non-numeric id both end as -1.
            id = Integer.parseInt(gameIdString);
        }
        catch(NumberFormatException ex)
        {
            id = -1;
        }
        
        this.gameId = id;
        
        // On recreation the load is left to onRestoreInstanceState, which reads the saved id and
        // calls loadDetails, so each creation loads the details once.
        if(savedInstanceState == null)
        {
            loadDetails();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putInt(this.gameIdKey, this.gameId);
        
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The saved id replaces whatever onCreate parsed from the intent before the reload.
        this.gameId = savedInstanceState.getInt(this.gameIdKey);
        loadDetails();

        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Up navigation reports RESULT_CANCELED to any caller waiting for a result, then
                // closes the screen.
                setResult(RESULT_CANCELED);
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
