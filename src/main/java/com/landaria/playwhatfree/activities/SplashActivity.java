/*
 * Shows a splash screen while two tasks run side by side: a fixed delay posted on a Handler, and a
 * network request for version data. When either task finishes it sets its own flag and calls
 * proceedIfReady. StartupTask is started only once both flags are set, and it later calls back
 * onStartupComplete. Any failure, including having no network, is turned into an empty JSON
 * string, so startup always moves on.
 */
package com.landaria.playwhatfree.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.Analytics;
import com.landaria.playwhatfree.utilities.PlayWhatApplication;
import com.landaria.playwhatfree.utilities.StartupCallback;
import com.landaria.playwhatfree.utilities.StartupTask;

import org.json.JSONObject;

public class SplashActivity extends Activity implements StartupCallback {

    private boolean versionsLoaded;
    private boolean versionsLoadSuccessful;
    private String versionsJson;
    protected boolean timerElapsed;
    /**
     * Milliseconds before the timer side counts as done; the version request may finish before or
     * after this.
     */
    private static int splashDelayMillis = 3000;
    private Handler handler;

    public SplashActivity() {
        this.timerElapsed = false;
        this.versionsLoaded = false;
        this.versionsLoadSuccessful = false;
        this.versionsJson = "";
    }

    /**
     * An empty string still counts as finished, but marks the load unsuccessful: "" has length 0
     * and gives false, while "{}" gives true. Both values reach MainActivity as extras.
     */
    final void onVersionsReceived(final String json) {
        // Offline, the request's error may still arrive after the empty answer given at once.
        if (this.versionsLoaded) {
            return;
        }
        this.versionsJson = json;
        this.versionsLoaded = true;
        this.versionsLoadSuccessful = this.versionsJson.length() > 0;
        this.proceedIfReady();
    }

    // Continues only once both the versions request and the splash delay have finished.
    final void proceedIfReady() {
        if (this.versionsLoaded && this.timerElapsed) {
            new StartupTask(this).execute();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onStartupComplete() {
        Intent intent;
        // When the paid-version flag is set, the user is sent to the paid-version link instead of
        // MainActivity, and the version data is not passed on.
        if (PlayWhatApplication.showPaidVersion) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.getString(R.string.link_to_paid_version)));
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("json_versions_string", this.versionsJson);
            intent.putExtra("versions_load_successful", this.versionsLoadSuccessful);
        }
        this.startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        com.google.android.gms.analytics.d.a(this).a(defaultSharedPreferences.getBoolean(this.getString(R.string.pref_general_googleanalytics_key), false));
        // With no network, the version side is marked done at once with empty data, so from then
        // on only the timer is waited for.
        if (!Analytics.isNetworkAvailable(this)) {
            this.onVersionsReceived("");
        }
        this.handler = new Handler();
        this.handler.postDelayed(new SplashTimeoutRunnable(this), splashDelayMillis);
        try {
            final String versionsUrl = this.getString(R.string.versions_url);
            // These parse calls throw on non-numeric resource text, which sends control to the
            // catch, where the versions are treated as failed.
            Integer.parseInt(this.getString(R.string.request_timeout));
            Integer.parseInt(this.getString(R.string.request_socket_timeout));
            // Both the success listener and the error listener lead back into onVersionsReceived,
            // which sets versionsLoaded.
            Volley.newRequestQueue(this, null).add(new JsonObjectRequest(Request.Method.GET, versionsUrl, (JSONObject) null, new VersionsResponseListener(this), new VersionsErrorListener(this)));
        }
        catch (Exception ex) {
            PlayWhatApplication.reportError();
            this.onVersionsReceived("");
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends drops the delay, so the app is not started.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
