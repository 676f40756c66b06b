/*
 * The app's Application class: holds the ads consent status, the paid-version flag and the count
 * of failed requests.
 */
package com.landaria.playwhatfree.utilities;

import android.app.Application;

import com.google.ads.consent.ConsentStatus;

public class PlayWhatApplication extends Application {

    /**
     * Null until a consent status is known.
     */
    public static ConsentStatus consentStatus;
    public static boolean showPaidVersion;
    public static int failedRequests;

    public static void reportError() {
        failedRequests++;
    }
}
