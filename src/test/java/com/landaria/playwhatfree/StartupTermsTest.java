/*
 * Tests the startup path from the splash screen to the main screen and the dialog that asks the
 * user to accept the Terms of Service and Privacy Policy. Most tests build MainActivity with an
 * intent that carries the served versions as JSON, and a flag for whether they loaded. The main
 * screen compares those versions with the ones stored in shared preferences when the user last
 * accepted. Every test calls TestSupport.reset first, because Robolectric keeps static fields from
 * one test to the next. Other tests cover offline starts, a rebuilt activity, failed database
 * creation, and the splash's analytics setting and paid-version redirect.
 */
package com.landaria.playwhatfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.landaria.playwhatfree.activities.MainActivity;
import com.landaria.playwhatfree.activities.SettingsActivity;
import com.landaria.playwhatfree.activities.SplashActivity;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.fragments.AcceptTermsDialog;
import com.landaria.playwhatfree.search.DatabaseOpenHelper;
import com.landaria.playwhatfree.standin.StandInWebServer;
import com.landaria.playwhatfree.utilities.PlayWhatApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** Startup from the splash and the acceptance of the terms and privacy policy on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTermsTest {

    /**
     * Every expected dialog message is WELCOME, then one paragraph that depends on the case, then
     * SHARED, so the tests compare the whole HTML exactly.
     */
    private static final String WELCOME = "<p>Welcome to PlayWhat Free.</p>";
    private static final String SHARED = "<p>Using this app means you agree to the"
            + " <a href=\"http://127.0.0.1:8089/terms_of_service.html\">Terms of Service</a> and the"
            + " <a href=\"http://127.0.0.1:8089/privacy_policy.html\">Privacy Policy</a>.</p>";

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Clears the cached database helper and the PlayWhatApplication statics, so no test sees a
        // consent status, paid flag or failure count left by another.
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartAsksForTermsOnceAcceptedNotAgain() throws Exception {
        // The splash asks this server for the versions, so the versions it serves decide which
        // dialog appears.
        StandInWebServer server = TestSupport.startServer(new java.io.File("stubs/web"));
        try {
            Activity main = TestSupport.startApp();
            assertTrue(main instanceof MainActivity);
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath(ctx.getString(R.string.database_name)).getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                // Eight game_info rows show that the database was created during startup.
                assertEquals(8, android.database.DatabaseUtils.queryNumEntries(db, "game_info"));
            }
            Dialog dialog = dialogOf(main);
            assertTrue(message(dialog).contains("Before you start"));
            Button accept = dialog.findViewById(R.id.dialog_acceptterms_button_accept);
            // The accept button stays disabled until the checkbox is ticked.
            assertFalse(accept.isEnabled());
            dialog.findViewById(R.id.dialog_acceptterms_checkbox_accept).performClick();
            assertTrue(accept.isEnabled());
            accept.performClick();
            idle();
            assertNull(dialogOf(main));
            // The versions served from stubs/web are stored on acceptance. After a reset, the same
            // versions match, so the second start shows no dialog.
            assertEquals("1.00", accepted(R.string.pref_legal_acceptedtermsversion));
            assertEquals("1.00", accepted(R.string.pref_legal_acceptedprivacyversion));

            TestSupport.reset();
            assertNull(dialogOf(TestSupport.startApp()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dialogTextFollowsAcceptedAndServedMajorVersions() throws Exception {
        // Nothing accepted yet, so the message asks the user to read the terms before starting.
        Activity first = main(null, null, "1.00", "1.00");
        assertEquals(WELCOME + "<p>Before you start, please read and accept the terms below.</p>" + SHARED,
                message(dialogOf(first)));
        dialogOf(first).cancel(); // Back: the decline path runs and stores nothing
        idle();
        assertNull(dialogOf(first));
        assertNull(accepted(R.string.pref_legal_acceptedtermsversion));
        assertEquals(WELCOME + "<p>The Terms of Service have changed since you last accepted them.</p>" + SHARED,
                message(dialogOf(main("1.00", "1.00", "2.00", "1.00"))));
        assertEquals(WELCOME + "<p>The Privacy Policy has changed since you last accepted it.</p>" + SHARED,
                message(dialogOf(main("1.00", "1.00", "1.00", "2.00"))));
        assertEquals(WELCOME + "<p>The Terms of Service and the Privacy Policy have both changed since you last accepted them.</p>" + SHARED,
                message(dialogOf(main("1.00", "1.00", "2.00", "3.00"))));
        // Only major versions count: the accepted 1.00 and the served 1.99 and 1.50 all have major
        // version 1, so no dialog shows. A served 2.00 changes the major version and brings up the
        // "changed" text.
        assertNull(dialogOf(main("1.00", "1.00", "1.99", "1.50")));
    }

    @Test
    public void offlineOrUnansweredStartMovesOnAndOfflineAcceptanceHolds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the versions request fails. The splash still moves on to the main
        // screen, with an empty JSON string and the success flag false.
        Intent offline = splashAfterFailedRequest();
        assertEquals(MainActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("", offline.getStringExtra("json_versions_string"));
        // The default of true makes the assertion fail if the extra is missing, and not only when
        // it is false.
        assertFalse(offline.getBooleanExtra("versions_load_successful", true));
        Activity main = Robolectric.buildActivity(MainActivity.class, offline).setup().get();
        idle();
        Dialog dialog = dialogOf(main);
        assertEquals(WELCOME + "<p>The page could not be loaded. Please check your internet connection and try again.</p>" + SHARED,
                message(dialog));
        dialog.findViewById(R.id.dialog_acceptterms_checkbox_accept).performClick();
        dialog.findViewById(R.id.dialog_acceptterms_button_accept).performClick();
        idle();
        // Accepting while offline stores -1.00 for both documents.
        assertEquals("-1.00", accepted(R.string.pref_legal_acceptedtermsversion));
        assertEquals("-1.00", accepted(R.string.pref_legal_acceptedprivacyversion));

        TestSupport.reset();
        Intent again = splashAfterFailedRequest();
        // A second offline start shows no dialog, so the -1.00 acceptance holds while no versions
        // can be loaded.
        assertNull(dialogOf(Robolectric.buildActivity(MainActivity.class, again).setup().get()));

        // Network up, but no server answers the versions request.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestSupport.reset();
        Intent unanswered = TestSupport.runSplash();
        assertEquals(MainActivity.class.getName(), unanswered.getComponent().getClassName());
        assertFalse(unanswered.getBooleanExtra("versions_load_successful", true));
        // Exactly one failed request is counted when the network is up but no server answers.
        assertEquals(1, PlayWhatApplication.failedRequests);
    }

    @Test
    public void rebuiltMainKeepsOneTermsDialogAndDeclineReachesIt() {
        // The intent carries no versions extras, and the dialog still shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup();
        idle();
        controller.recreate(); // rotation while the dialog shows
        idle();
        Activity main = controller.get();
        // After recreate the restored dialog fragment must be the only one; showing it again on
        // rebuild would add a second.
        assertEquals(1, main.getFragmentManager().getFragments().stream().filter(f -> f instanceof AcceptTermsDialog).count());
        dialogOf(main).cancel();
        idle();
        assertNull(dialogOf(main));
    }

    @Test
    public void failedDatabaseCreationOrUpgradeIsReportedAndCreationRunsAgain() throws Exception {
        // A table in the way makes the create file fail after its first tables were made.
        File path = ctx.getDatabasePath(ctx.getString(R.string.database_name));
        path.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            db.execSQL("CREATE TABLE game_details (x)");
        }
        // The pre-made game_details table makes creation fail part-way, and the constructor passes
        // the failure on as a RuntimeException.
        assertThrows(RuntimeException.class, () -> new DatabaseHelper(ctx));
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            // Version 0 and no game_info table mean the failed creation left nothing behind, so
            // the next open runs creation again.
            assertEquals(0, db.getVersion());
            assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] {"game_info"}));
            // Removing the blocking table lets the second creation succeed.
            db.execSQL("DROP TABLE game_details");
        }
        new DatabaseHelper(ctx);
        SQLiteDatabase db = DatabaseOpenHelper.getInstance(ctx).getWritableDatabase();
        assertEquals(8, android.database.DatabaseUtils.queryNumEntries(db, "game_info"));
        // No upgrade file for version 2 ships.
        assertThrows(RuntimeException.class, () -> DatabaseOpenHelper.getInstance(ctx).onUpgrade(db, 1, 2));
    }

    @Test
    public void splashFollowsStoredAnalyticsSettingAndPaidVersionFlag() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // Clicking the first settings item flips the stored setting. The splash built after the
        // reset reads it afresh, which isEnabled then reflects. The second click flips it back.
        shadowOf(settings.getListView()).performItemClick(0);
        TestSupport.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(com.google.android.gms.analytics.d.a(ctx).isEnabled());
        shadowOf(settings.getListView()).performItemClick(0);
        TestSupport.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(com.google.android.gms.analytics.d.a(ctx).isEnabled());

        // With the paid flag set, the splash starts an implicit VIEW intent for the paid version
        // link instead of the main screen, hence no component.
        PlayWhatApplication.showPaidVersion = true;
        Intent paid = TestSupport.runSplash();
        assertEquals(Intent.ACTION_VIEW, paid.getAction());
        assertEquals(Uri.parse(ctx.getString(R.string.link_to_paid_version)), paid.getData());
        assertNull(paid.getComponent());
    }

    /** A main screen started after the given versions were accepted (null: none) and served. */
    private Activity main(String terms, String privacy, String servedTerms, String servedPrivacy) throws Exception {
        TestSupport.reset();
        // The stored preferences are cleared first, so an acceptance from an earlier call cannot
        // carry over.
        SharedPreferences.Editor editor = prefs().edit().clear();
        // Null terms means nothing accepted. The privacy version is stored only together with the
        // terms version.
        if (terms != null) {
            editor.putString(ctx.getString(R.string.pref_legal_acceptedtermsversion), terms)
                    .putString(ctx.getString(R.string.pref_legal_acceptedprivacyversion), privacy);
        }
        // commit writes synchronously, so the activity built next reads these values.
        editor.commit();
        // The success flag is true, so the served versions come from this JSON and no server is
        // needed.
        Intent intent = new Intent(ctx, MainActivity.class)
                .putExtra("json_versions_string", "{\"terms_of_service\":\"" + servedTerms + "\",\"privacy_policy\":\"" + servedPrivacy + "\"}")
                .putExtra("versions_load_successful", true);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the queued main-looper tasks, so the dialog has shown before the caller looks for
        // it.
        idle();
        return main;
    }

    /** Runs the splash the way a device without network does: the request fails before the delay ends. */
    private Intent splashAfterFailedRequest() throws Exception {
        // Unlike TestSupport.runSplash, this waits for the failure before advancing the 3-second
        // delay. The failure then comes first, as it does on a device without network.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleUntil(() -> PlayWhatApplication.failedRequests > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        // The preferences file name comes from a resource, so it matches the one the app writes.
        return ctx.getSharedPreferences(ctx.getString(R.string.preferences_file_name), Context.MODE_PRIVATE);
    }

    private String accepted(int key) {
        // Null when no version has been stored under that key.
        return prefs().getString(ctx.getString(key), null);
    }

    private static Dialog dialogOf(Activity activity) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("com.landaria.playwhatfree.acceptTermsDialog");
        // Null when no dialog fragment is attached. This happens after a decline or an accept, and
        // when the versions match.
        return fragment == null ? null : fragment.getDialog();
    }

    private static String message(Dialog dialog) {
        WebView webView = dialog.findViewById(R.id.dialog_acceptterms_webview_message);
        // The raw HTML last loaded into the WebView, tags included, so the tests compare the exact
        // markup.
        return shadowOf(webView).getLastLoadData().data;
    }

    private static void idle() {
        // Runs only the tasks that are due now; it does not move the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
