/*
 * The startup work the splash waits for: opens the database off the main thread, which creates it
 * from the SQL asset on first start, then reports back on the main thread.
 */
package com.landaria.playwhatfree.utilities;

import android.os.AsyncTask;

import com.landaria.playwhatfree.database.DatabaseHelper;

public final class StartupTask extends AsyncTask<Void, Void, Void> {

    private final StartupCallback callback;

    public StartupTask(final StartupCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Void doInBackground(final Void... params) {
        new DatabaseHelper(this.callback.getContext());
        return null;
    }

    @Override
    protected final void onPostExecute(final Void result) {
        this.callback.onStartupComplete();
    }
}
