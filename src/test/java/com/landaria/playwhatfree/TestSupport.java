package com.landaria.playwhatfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.landaria.playwhatfree.activities.SplashActivity;
import com.landaria.playwhatfree.search.DatabaseOpenHelper;
import com.landaria.playwhatfree.standin.StandInWebServer;
import com.landaria.playwhatfree.utilities.PlayWhatApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: clearing the static state that Robolectric keeps from one test to the next,
 * the web stand-in, and starting the app from its splash screen as the host does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void reset() throws Exception {
        setStatic(DatabaseOpenHelper.class, "instance", null);
        setStatic(com.google.android.gms.analytics.d.class, "instance", null);
        PlayWhatApplication.consentStatus = null;
        PlayWhatApplication.showPaidVersion = false;
        PlayWhatApplication.failedRequests = 0;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Serves the files under root on the port that the versions URL names. */
    public static StandInWebServer startServer(File root) throws Exception {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.versions_url)).getPort();
        return StandInWebServer.start(port, root);
    }

    /** Runs the main looper until the condition holds, letting background threads work meanwhile. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Launches the splash, lets its delay, request and startup task run, and gives the intent it starts. */
    public static Intent runSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts the app as the launcher does and gives the screen the splash leads to. */
    public static Activity startApp() throws Exception {
        Intent intent = runSplash();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
