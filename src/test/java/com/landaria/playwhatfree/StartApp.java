package com.landaria.playwhatfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.WebView;

import com.landaria.playwhatfree.standin.StandInWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The host's part of starting the app (README's start command; not in the default test run):
 * serves stubs/web, starts the app from its splash screen, and prints the screen reached and the
 * dialog shown on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        StandInWebServer server = TestSupport.startServer(new File("stubs/web"));
        try {
            Activity screen = TestSupport.startApp();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("com.landaria.playwhatfree.acceptTermsDialog");
            if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
                System.out.println("Dialog: none");
            } else {
                WebView message = dialog.getDialog().findViewById(R.id.dialog_acceptterms_webview_message);
                System.out.println("Dialog: " + dialog.getClass().getSimpleName() + ": "
                        + shadowOf(message).getLastLoadData().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        } finally {
            server.stop();
        }
    }
}
