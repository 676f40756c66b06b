/*
 * Shows the general settings screen backed by the named shared preferences file that the other
 * activities read. onCreate points the preference manager at that file before loading the
 * preference XML, so edits land there, and then registers this activity for changes. For the
 * analytics and save-search keys, onSharedPreferenceChanged sends an analytics event with value 1
 * or 0. For the analytics key it also applies the opt-out setting. The Up button navigates to the
 * declared parent activity.
 */
package com.landaria.playwhatfree.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.Analytics;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override   
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		//enable navigation up if supported
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// The action bar may be absent, so Up is enabled only when one exists.
			ActionBar actionBar = getActionBar();
			if (actionBar != null)
				getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The name and mode are set before addPreferencesFromResource; otherwise the screen would
		// edit the default preferences file instead of the one searches read.
		PreferenceManager prefMgr = getPreferenceManager();
		prefMgr.setSharedPreferencesName(this.getString(R.string.preferences_file_name));
		prefMgr.setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.pref_general);
		prefMgr.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		        //log the starting screen name
        Analytics.sendScreenView(this, this.getString(R.string.ga_screenname_settingsactivity));
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This ID represents the Home or Up button.
        int id = item.getItemId();
    	// Only the Up button is handled here; other items go to the base class.
    	if (id ==  android.R.id.home) {
            Intent upIntent = getParentActivityIntent();
            // Without a declared parent, Up fails with an exception rather than doing nothing.
            if (upIntent == null) {
                throw new IllegalArgumentException("Activity " +
                        this.getClass().getSimpleName() +
                        " does not have a parent activity name specified." +
                        " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> "+
                      " element in your manifest?)");
            }
            navigateUpTo(upIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Registered in onCreate on the named preferences file that the screen edits.
        if (key.equals(this.getString(R.string.pref_general_googleanalytics_key))) 
        {
            // Reads the new value; false is used when the key has no value.
            boolean enable = sharedPreferences.getBoolean(key, false);
            // The event value is 1 when analytics is turned on and 0 when it is turned off.
            int googleAnalyticsOption = 1;
            if (!enable)
            	googleAnalyticsOption = 0;

            //track the change
            Analytics.sendEvent(this, this.getString(R.string.event_category_settingchange), this.getString(R.string.event_actionid_settings_googleanalytics), this.getString(R.string.pref_general_googleanalytics_title), googleAnalyticsOption);
            
            //set the google analytics opt in or out value accordingly
    		com.google.android.gms.analytics.d.a(getApplicationContext()).a(enable);
        } 
    	else if (key.equals(this.getString(R.string.pref_general_savesearchpreferences_key))) 
    	{
    		//track the change
            boolean enable = sharedPreferences.getBoolean(key, false);
            // As for analytics: 1 means saving of search filters was turned on, 0 means it was
            // turned off.
            int savePreferencesValue = 1;
            if (!enable)
            	savePreferencesValue = 0;
    		Analytics.sendEvent(this, this.getString(R.string.event_category_settingchange), this.getString(R.string.event_actionid_settings_savepreferences), this.getString(R.string.pref_general_savesearchpreferences_title), savePreferencesValue);	
    	}
    	
    }
}
