/*
 * Handles a failed versions request by reporting the error through PlayWhatApplication. It then
 * gives SplashActivity empty JSON, which counts as a finished but unsuccessful load.
 */
package com.landaria.playwhatfree.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landaria.playwhatfree.utilities.PlayWhatApplication;

final class VersionsErrorListener implements Response.ErrorListener {

    private SplashActivity activity;

    VersionsErrorListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        PlayWhatApplication.reportError();
        // Everything can proceed as normal, just without the version check.
        this.activity.onVersionsReceived("");
    }
}
