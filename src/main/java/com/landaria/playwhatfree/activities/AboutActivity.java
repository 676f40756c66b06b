package com.landaria.playwhatfree.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.TextSpan;
import com.landaria.playwhatfree.utilities.Analytics;

import java.util.ArrayList;
import java.util.Calendar;

public class AboutActivity extends BaseActivity
{
    /**
     * Stays empty when the package lookup fails, so the version text view then shows an empty
     * string.
     */
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // These markers tell Analytics.buildSpannedText how to style a span; each legend gets one
        // span from 0 to its own length, so a 30-character legend gets a single span covering 0 to
        // 30 and is styled throughout.
        String candidateMarker = getString(R.string.gameinfo_flag_nonoptimalnumberofplayers);
        String modifiedMarker = getString(R.string.gameinfo_flag_modificationnumberofplayers);
        
        versionName = "";

        try
        {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        TextView versionView = (TextView) findViewById(R.id.about_activity_textview_version);
        versionView.setText(versionName);
        
        TextView candidateView = (TextView) this.findViewById(R.id.about_activity_textview_nonoptimalnumberofplayers);
        String candidateString = getString(R.string.about_activity_searchresults_numberofplayersnonoptimal);
        ArrayList<TextSpan> candidateSpans = new ArrayList<TextSpan>();
        TextSpan candidateSpan = new TextSpan();
        candidateSpan.setMarker(candidateMarker);
        candidateSpan.setStart(0);
        candidateSpan.setEnd(candidateString.length());
        candidateSpans.add(candidateSpan);
        candidateView.setText(Analytics.buildSpannedText(this, candidateString, candidateSpans), TextView.BufferType.SPANNABLE);
        
        TextView modifiedView = (TextView) this.findViewById(R.id.about_activity_textview_modifiednumberofplayers);
        String modifiedString = getString(R.string.about_activity_searchresults_numberofplayersmodified);
        ArrayList<TextSpan> modifiedSpans = new ArrayList<TextSpan>();
        TextSpan modifiedSpan = new TextSpan();
        modifiedSpan.setMarker(modifiedMarker);
        modifiedSpan.setStart(0);
        modifiedSpan.setEnd(modifiedString.length());
        modifiedSpans.add(modifiedSpan);
        modifiedView.setText(Analytics.buildSpannedText(this, modifiedString, modifiedSpans), TextView.BufferType.SPANNABLE);
        
        TextView copyrightView = (TextView) this.findViewById(R.id.about_activity_textview_copyright);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // When the current year is later than the fixed start year, the text becomes a range of
        // start and current year joined by a dash; in the start year itself only that year is
        // shown.
        String yearString = (year > 2014) ? "2014-" : "";
        yearString += Integer.toString(year);
        // The format resource receives three arguments in this order: app name, year text, company
        // name; a placeholder count above three would make String.format throw.
        String copyrightString = String.format(this.getString(R.string.about_activity_aboutapp_copyright), getString(R.string.app_name), yearString, getString(R.string.company_name));
        copyrightView.setText(copyrightString);
        
        Analytics.trackScreen(this, this.getString(R.string.ga_screenname_aboutactivity));
    }
    
    /**
     * Opens the privacy policy screen; the View argument is not read, and the same holds for
     * termsAndConditions.
     */
    public void privacyPolicy(View view)
    {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }
    
    public void termsAndConditions(View view)
    {
        Intent intent = new Intent(this, TermsOfServiceActivity.class);
        startActivity(intent);
    }

}
