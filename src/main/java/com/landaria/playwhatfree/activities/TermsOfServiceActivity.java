/*
 * Shows the terms of service layout and records a screen view through Analytics when created; the
 * options menu comes from BaseActivity.
 */
package com.landaria.playwhatfree.activities;

import android.os.Bundle;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.Analytics;

public class TermsOfServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_terms_of_service);
        Analytics.trackScreen(this, this.getString(R.string.ga_screenname_termsofserviceactivity));
    }
}
