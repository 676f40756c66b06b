/*
 * Handles a failed versions request by reporting the error through PlayWhatApplication. It then
 * gives SplashActivity empty JSON, which counts as a finished but unsuccessful load.
 */
package com.landaria.playwhatfree.activities;

import com.a.a.ad;
import com.a.a.x;
import com.landaria.playwhatfree.utilities.PlayWhatApplication;

final class VersionsErrorListener implements x {

    private SplashActivity activity;

    VersionsErrorListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final ad error) {
        error.getMessage();
        PlayWhatApplication.reportError();
        // Everything can proceed as normal, just without the version check.
        this.activity.onVersionsReceived("");
    }
}
