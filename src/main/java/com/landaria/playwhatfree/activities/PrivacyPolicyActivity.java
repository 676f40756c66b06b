/*
 * Shows the privacy policy layout and logs a screen view for analytics when the activity is
 * created.
 */
package com.landaria.playwhatfree.activities;

import android.os.Bundle;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.Analytics;

public class PrivacyPolicyActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		
        //log the starting screen name
        Analytics.sendScreenView(this, this.getString(R.string.ga_screenname_privacypolicyactivity));
	}   
}
