/*
 * Receives the successful response of the versions request, casts it to a JSONObject and passes
 * its text form to SplashActivity.onVersionsReceived.
 */
package com.landaria.playwhatfree.activities;

import com.android.volley.Response;

import org.json.JSONObject;

final class VersionsResponseListener implements Response.Listener {

    private SplashActivity activity;

    VersionsResponseListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final Object response) {
        final JSONObject json = (JSONObject) response;
        this.activity.onVersionsReceived(json.toString());
    }
}
