package com.landaria.playwhatfree.utilities;

import android.content.Context;

/**
 * Receives the end of the startup work that StartupTask runs.
 */
public interface StartupCallback {
    Context getContext();

    void onStartupComplete();
}
