/*
 * Checks a first start from reset state, with a local web server from TestSupport serving the
 * files under stubs/web: the app must land on MainActivity, carry a successful versions flag and a
 * versions JSON whose terms_of_service is "1.00" in its intent, and show the accept-terms dialog.
 */
package com.landaria.playwhatfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;

import com.landaria.playwhatfree.activities.MainActivity;
import com.landaria.playwhatfree.standin.StandInWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartReachesMainWithVersionsAndAcceptTermsDialog() throws Exception {
        TestSupport.reset();
        StandInWebServer server = TestSupport.startServer(new File("stubs/web"));
        try {
            Activity screen = TestSupport.startApp();
            assertTrue(screen instanceof MainActivity);
            assertTrue(screen.getIntent().getBooleanExtra("versions_load_successful", false));
            assertEquals("1.00", new org.json.JSONObject(screen.getIntent().getStringExtra("json_versions_string")).getString("terms_of_service"));
            DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("com.landaria.playwhatfree.acceptTermsDialog");
            assertTrue(dialog.getDialog().isShowing());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
