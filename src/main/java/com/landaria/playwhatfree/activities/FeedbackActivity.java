/*
 * Collects feedback from a form and hands it to an email app. submitFeedback reads the name,
 * email, category and details and checks all four fields. If all pass, it launches a chooser for a
 * send intent addressed to the feedback address from resources. Otherwise it shows a single toast
 * naming every field that failed. A screen view is tracked on creation, and a send event is
 * tracked only once the chooser has started.
 */
package com.landaria.playwhatfree.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.Analytics;

import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        
        Analytics.trackScreen(this, this.getString(R.string.ga_screenname_feedbackactivity));
    }
    
    public void submitFeedback(View view)
    {
        EditText aboutEditText = (EditText) findViewById(R.id.feedback_activity_edittext_name);
        String about = aboutEditText.getText().toString();

        EditText emailEditText = (EditText) findViewById(R.id.feedback_activity_edittext_email);
        String email = emailEditText.getText().toString();
        
        Spinner categorySpinner = (Spinner) findViewById(R.id.feedback_activity_spinner_category);
        Object category = categorySpinner.getSelectedItem();
        
        EditText detailsEditText = (EditText) findViewById(R.id.feedback_activity_edittext_details);
        String details = detailsEditText.getText().toString();
        
        // Whitespace-only text counts as empty for both the name and the details.
        boolean validAbout = about.trim().length() > 0;
        // The pattern needs word characters, dots or hyphens before a single at sign, then one or
        // more domain labels each followed by a dot, then two to four letters in any case; a final
        // part of five letters, or any space, fails the match.
        boolean validEmail = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
        // A spinner with no items returns null as its selection, which fails this check.
        boolean validCategory = category != null;
        boolean validDetails = details.trim().length() > 0;
        
        if(validAbout && validEmail && validCategory && validDetails)
        {
            String categoryString = category.toString();
            
            String fullDetails = "From: " + about + " (" + email + ")\n\n" + details;
            
            String toEmail = this.getString(R.string.feedback_activity_feedback_email);
            
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            // This MIME type limits the chooser to apps that handle email messages.
            mailIntent.setType("message/rfc822");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ toEmail });
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Application Feedback (" + categoryString + ")");
            mailIntent.putExtra(Intent.EXTRA_TEXT, fullDetails);
            
            try
            {
                // If starting throws ActivityNotFoundException, the catch shows a toast and the
                // analytics event below is skipped.
                startActivity(Intent.createChooser(mailIntent, "Send mail..."));
                
                Analytics.trackEvent(this, this.getString(R.string.event_category_buttonclick), this.getString(R.string.event_actionid_sendfeedback), this.getString(R.string.feedback_activity_buttonlabel_submit), 0L);
            }
            catch(ActivityNotFoundException ex)
            {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // Messages accumulate: with an empty name and a bad email, the toast shows this prefix
            // followed by both sentences.
            String messageString = "Oops! ";
            
            if(!validAbout)
            {
                messageString += "You didn't enter your name. ";
            }
            
            if(!validEmail)
            {
                messageString += "You didn't provide a valid email. ";
            }
            
            if(!validCategory)
            {
                messageString += "You didn't select a feedback category. ";
            }
            
            if(!validDetails)
            {
                messageString += "You didn't write any details. ";
            }
            
            Toast.makeText(this, messageString, Toast.LENGTH_SHORT).show();
        }
    }
}
