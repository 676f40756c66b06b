/*
 * Receives the successful response of the versions request, casts it to a JSONObject and passes
 * its text form to SplashActivity.onVersionsReceived.
 */
package com.landaria.playwhatfree.activities;

import com.a.a.y;

import org.json.JSONObject;

final class VersionsResponseListener implements y {

    private SplashActivity activity;

    VersionsResponseListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final Object response) {
        final JSONObject json = (JSONObject) response;
        this.activity.onVersionsReceived(json.toString());
    }
}
