/*
 * Serves as the home screen and as the gate for the legal terms. On creation it compares the major
 * numbers of the accepted terms and privacy versions, stored in shared preferences, with the
 * current versions passed in a JSON intent extra. When acceptance is missing or out of date, it
 * shows an AcceptTermsDialog with a reason. As the dialog's listener, accepting stores the
 * versions that onCreate placed in termsVersion and privacyVersion, and declining makes the dialog
 * impossible to cancel. The click handlers forward to BaseActivity navigation.
 */
package com.landaria.playwhatfree.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.fragments.AcceptReason;
import com.landaria.playwhatfree.fragments.AcceptTermsDialog;
import com.landaria.playwhatfree.fragments.AcceptTermsListener;
import com.landaria.playwhatfree.utilities.Analytics;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AcceptTermsListener
{
    /**
     * Set by showLegalDialog and read by onDeclineTerms, so a decline callback needs a dialog that
     * was shown or found first.
     */
    private AcceptTermsDialog legalDialog;
    /**
     * Versions stored on acceptance; onCreate fills them from the JSON, or with -1.00 when the
     * versions could not be loaded.
     */
    private String termsVersion = "";
    private String privacyVersion = "";
    
    private void showLegalDialog(AcceptReason reason)
    {
        // A dialog restored after a rebuild (a rotation) is kept, not shown a second time.
        FragmentManager fragmentManager = getFragmentManager();
        this.legalDialog = (AcceptTermsDialog) fragmentManager.findFragmentByTag("com.landaria.playwhatfree.acceptTermsDialog");
        if (this.legalDialog != null)
            return;
        // Create the fragment and show it as a dialog.
        this.legalDialog = AcceptTermsDialog.newInstance(reason);
        this.legalDialog.show(fragmentManager, "com.landaria.playwhatfree.acceptTermsDialog");
    }
    
    public void about(View view)
    {
        super.openAbout();
    }
    
    public void feedback(View view)
    {
        super.openFeedback();
    }
    
    public void rollDice(View view)
    {
        super.openPickRandomGame();
    }
    
    public void searchGames(View view)
    {
        super.openSearchGames();
    }
    
    public void settings(View view)
    {
        super.openSettings();
    }
    
    @Override
    public final void onAcceptTerms()
    {
        // Save the legal document versions as those that were accepted.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preferences_file_name), Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored versions are in place before this callback
        // returns.
        preferences.edit()
            .putString(getString(R.string.pref_legal_acceptedtermsversion), this.termsVersion)
            .putString(getString(R.string.pref_legal_acceptedprivacyversion), this.privacyVersion)
            .commit();
    }
    
    @Override
    public final void onDeclineTerms()
    {
        // Keep the legal dialog from being cancelled.
        Dialog dialog = this.legalDialog.getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Get the last accepted values from the preferences and check for a version update.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preferences_file_name), Context.MODE_PRIVATE);
        
        String acceptedTermsVersionString = preferences.getString(getString(R.string.pref_legal_acceptedtermsversion), getString(R.string.terms_of_service_defaultversion));
        String acceptedPrivacyVersionString = preferences.getString(getString(R.string.pref_legal_acceptedprivacyversion), getString(R.string.privacy_policy_defaultversion));
        
        int acceptedTermsVersionMajor;
        int acceptedPrivacyVersionMajor;
        
        try
        {
            // Only the text before the first dot counts, so a stored 2.10 gives major 2; if either
            // parse fails, both majors drop to 0, which forces the dialog below.
            acceptedTermsVersionMajor = Integer.parseInt(acceptedTermsVersionString.split("\\.")[0]);
            acceptedPrivacyVersionMajor = Integer.parseInt(acceptedPrivacyVersionString.split("\\.")[0]);
        }
        catch(Exception ex)
        {
            acceptedTermsVersionMajor = 0;
            acceptedPrivacyVersionMajor = 0;
        }
        
        int termsVersionMajor = 0;
        int privacyVersionMajor = 0;
        
        this.termsVersion = "";
        this.privacyVersion = "";
        
        Intent mainIntent = this.getIntent();
        String versionsJson = mainIntent.getStringExtra("json_versions_string");
        // Defaults to false when the extra is absent, which leads to the offline branch.
        boolean versionJsonLoaded = mainIntent.getBooleanExtra("versions_load_successful", false);
        
        AcceptReason reason;
        
        // If the JSON document was successfully loaded then check the document versions against the accepted versions and
        // show the dialog if the accepted versions are lower.
        if(versionJsonLoaded)
        {
            final String termsResponseKey = this.getString(R.string.json_response_key_termsofservice);
            final String privacyResponseKey = this.getString(R.string.json_response_key_privacypolicy);
    
            try
            {
                JSONObject jsonObject = new JSONObject(versionsJson);
                this.termsVersion = jsonObject.getString(termsResponseKey);
                this.privacyVersion = jsonObject.getString(privacyResponseKey);
                
                // Minor numbers never trigger the dialog: moving from 2.0 to 2.5 keeps major 2 and
                // shows nothing.
                termsVersionMajor = Integer.parseInt(this.termsVersion.split("\\.")[0]);
                privacyVersionMajor = Integer.parseInt(this.privacyVersion.split("\\.")[0]);
            }
            catch(Exception ex)
            {
                this.termsVersion = "";
                this.privacyVersion = "";
                
                termsVersionMajor = 0;
                privacyVersionMajor = 0;
            }
            
            // A zero major means nothing has been accepted yet, whatever the current versions are.
            if(acceptedTermsVersionMajor == 0 || acceptedPrivacyVersionMajor == 0)
            {
                reason = AcceptReason.NONE_ACCEPTED;
                this.showLegalDialog(reason);
            }
            else if(acceptedTermsVersionMajor < termsVersionMajor || acceptedPrivacyVersionMajor < privacyVersionMajor)
            {
                // Example: accepted terms 1 and privacy 3 against current 2 and 3 gives
                // NEW_VERSION_TERMS; if both are behind, the reason is NEW_VERSION_BOTH.
                if(acceptedTermsVersionMajor < termsVersionMajor && acceptedPrivacyVersionMajor >= privacyVersionMajor)
                {
                    reason = AcceptReason.NEW_VERSION_TERMS;
                }
                else if(acceptedTermsVersionMajor >= termsVersionMajor && acceptedPrivacyVersionMajor < privacyVersionMajor)
                {
                    reason = AcceptReason.NEW_VERSION_PRIVACYPOLICY;
                }
                else
                {
                    reason = AcceptReason.NEW_VERSION_BOTH;
                }
                
                this.showLegalDialog(reason);
            }
        }
        else
        {
            if(acceptedTermsVersionMajor == 0 || acceptedPrivacyVersionMajor == 0)
            {
                // Accepting offline stores -1.00, whose major is -1 and not 0, so later offline
                // starts skip the dialog; the next start with loaded versions finds -1 below any
                // current major of 0 or more and asks again with NEW_VERSION_BOTH.
                this.termsVersion = "-1.00";
                this.privacyVersion = "-1.00";
                
                reason = AcceptReason.NO_INTERNET;
                this.showLegalDialog(reason);
            }
        }
        
        Analytics.trackScreen(this, this.getString(R.string.ga_screenname_mainactivity));
    }
}
