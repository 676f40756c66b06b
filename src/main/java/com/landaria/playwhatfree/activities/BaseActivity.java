/*
 * Base class for the app's screens that gives them all the same options menu.
 * onOptionsItemSelected first maps the tapped item id to an index from 0 to 4, then maps that
 * index to one of the open methods. Each open method starts its target activity above the current
 * one. The current screen is not finished, so it stays beneath.
 */
package com.landaria.playwhatfree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.landaria.playwhatfree.R;

public class BaseActivity extends Activity {

    public final void openPickRandomGame() {
        this.startActivity(new Intent(this, PickRandomGameFormActivity.class));
    }

    public final void openSearchGames() {
        this.startActivity(new Intent(this, SearchGamesFormActivity.class));
    }

    public final void openAbout() {
        this.startActivity(new Intent(this, AboutActivity.class));
    }

    public final void openFeedback() {
        this.startActivity(new Intent(this, FeedbackActivity.class));
    }

    public final void openSettings() {
        this.startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Every subclass gets the same items from the main menu resource, plus whatever the
        // superclass adds.
        this.getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The value stays at -1 for any item id not listed, which reaches the default branch and
        // hands the item to the superclass.
        int n = -1;
        switch (item.getItemId()) {
            case R.id.action_pickrandom: {
                n = 0;
                break;
            }
            case R.id.action_search: {
                n = 1;
                break;
            }
            case R.id.action_about: {
                n = 2;
                break;
            }
            case R.id.action_feedback: {
                n = 3;
                break;
            }
            case R.id.action_settings: {
                n = 4;
                break;
            }
        }
        switch (n) {
            case 0: {
                // Returning true marks the item as handled, so the superclass never sees it.
                this.openPickRandomGame();
                return true;
            }
            case 1: {
                this.openSearchGames();
                return true;
            }
            case 2: {
                this.openAbout();
                return true;
            }
            case 3: {
                this.openFeedback();
                return true;
            }
            case 4: {
                this.openSettings();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
