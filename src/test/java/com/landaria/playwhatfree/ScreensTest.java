/*
 * Robolectric tests that start each screen, drive its buttons, options menu, web views and
 * feedback form, and check what is shown, which activity is started next and which hits are
 * recorded. Every test begins from TestSupport.reset(). Small helpers do the shared work: one
 * starts an activity and drains the main looper, one clicks a Button by its visible text, one
 * reads the class of the next started activity, and one fetches the newest entry of sentHits().
 * Tests that assert on hits call d.a(null).a(true) before starting a screen. The settings test
 * instead reaches that state through its analytics preference row.
 */
package com.landaria.playwhatfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.d;
import com.landaria.playwhatfree.activities.AboutActivity;
import com.landaria.playwhatfree.activities.FeedbackActivity;
import com.landaria.playwhatfree.activities.MainActivity;
import com.landaria.playwhatfree.activities.PickRandomGameFormActivity;
import com.landaria.playwhatfree.activities.PrivacyPolicyActivity;
import com.landaria.playwhatfree.activities.SearchGamesFormActivity;
import com.landaria.playwhatfree.activities.SettingsActivity;
import com.landaria.playwhatfree.activities.TermsOfServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Robolectric simulates activities, views, toasts and the main looper on the JVM, so the screens
 * run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String YEARS = "2014-" + Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the assertion that no hits exist before recording is switched on,
        // and the preference defaults read in the settings test, depend on the state it leaves.
        TestSupport.reset();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and idling the main
     * looper then runs any posted work before assertions. The unchecked cast lets callers pass a
     * plain Class<?> and assign the result to whatever Activity type they need.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Class<?> screen) {
        T activity = Robolectric.buildActivity((Class<T>) screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the string,
     * ignoring case. Non-button matches such as labels are skipped, and the first Button found is
     * clicked; performClick must return true, meaning a click listener ran. If no button matches,
     * the test fails.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                assertTrue(view.performClick());
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String opened(Activity activity) {
        // Pops the next started intent from the shadow's queue, so each call consumes exactly one
        // start. If nothing was started the result is null and getComponent() throws, which also
        // fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the newest recorded hit. An empty list makes get(-1) throw, so callers use this only
     * after an action that must add a hit.
     */
    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = d.a(null).sentHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void mainScreenShowsTrademarkHidesFailedAdAndButtonsOpenScreens() {
        MainActivity main = start(MainActivity.class);
        // The trademark fragment's root view is itself the TextView, so its text is read straight
        // from getView().
        TextView trademark = (TextView) main.getFragmentManager().findFragmentById(R.id.fragment_trademark).getView();
        assertEquals("© " + YEARS + " Landaria. All rights reserved.", trademark.getText().toString());
        // The banner must be present in the layout but GONE, which is the state the screen is
        // expected to reach when the ad fails to load.
        View banner = main.findViewById(R.id.adView);
        assertNotNull("ad banner view", banner);
        assertEquals(View.GONE, banner.getVisibility());

        String[] buttons = {"Search Games", "Roll the Dice", "Settings", "Feedback", "About"};
        Class<?>[] targets = {SearchGamesFormActivity.class, PickRandomGameFormActivity.class, SettingsActivity.class, FeedbackActivity.class, AboutActivity.class};
        // buttons[i] must open targets[i]. The label doubles as the assertion message, so a
        // failure names the button. Each click starts one activity and opened() consumes it, so
        // every iteration reads its own intent.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(buttons[i], targets[i].getName(), opened(main));
        }
    }

    @Test
    public void everyScreensOptionsMenuOpensTheFiveScreens() {
        // items[i] must open targets[i], and the same five items are required on every screen in
        // screens.
        int[] items = {R.id.action_pickrandom, R.id.action_search, R.id.action_about, R.id.action_feedback, R.id.action_settings};
        Class<?>[] targets = {PickRandomGameFormActivity.class, SearchGamesFormActivity.class, AboutActivity.class, FeedbackActivity.class, SettingsActivity.class};
        Class<?>[] screens = {MainActivity.class, AboutActivity.class, FeedbackActivity.class, PrivacyPolicyActivity.class, TermsOfServiceActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = start(screen);
            // Requires exactly five items, so an extra or missing entry on any screen fails even
            // when all five ids exist.
            assertEquals(screen.getSimpleName(), items.length, shadowOf(activity).getOptionsMenu().size());
            for (int i = 0; i < items.length; i++) {
                // clickMenuItem reports whether the item was handled; an unknown id or an
                // unhandled item fails here before opened() is read.
                assertTrue(shadowOf(activity).clickMenuItem(items[i]));
                assertEquals(screen.getSimpleName(), targets[i].getName(), opened(activity));
            }
        }
    }

    @Test
    public void aboutShowsVersionLegendCopyrightAndOpensLegalScreens() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_activity_textview_version)).getText().toString());
        // Each row is {text view id, string resource, expected style}. The whole string must carry
        // exactly one StyleSpan of that style, running from 0 to its length. For a 20-character
        // legend the check below expects "0-20", so partial or doubled styling fails.
        int[][] legend = {{R.id.about_activity_textview_nonoptimalnumberofplayers, R.string.about_activity_searchresults_numberofplayersnonoptimal, Typeface.ITALIC},
                {R.id.about_activity_textview_modifiednumberofplayers, R.string.about_activity_searchresults_numberofplayersmodified, Typeface.BOLD}};
        for (int[] line : legend) {
            Spanned text = (Spanned) ((TextView) about.findViewById(line[0])).getText();
            assertEquals(about.getString(line[1]), text.toString());
            StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
            assertEquals(1, spans.length);
            assertEquals(line[2], spans[0].getStyle());
            assertEquals("0-" + text.length(), text.getSpanStart(spans[0]) + "-" + text.getSpanEnd(spans[0]));
        }
        assertEquals("PlayWhat Free © " + YEARS + " Landaria",
                ((TextView) about.findViewById(R.id.about_activity_textview_copyright)).getText().toString());

        click(about, "Privacy Policy");
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(about));
        click(about, "Terms of Service");
        assertEquals(TermsOfServiceActivity.class.getName(), opened(about));
    }

    @Test
    public void legalScreensLoadPageHideProgressAndShowNoInternetOnError() {
        // Each row is {activity class, web view id, progress bar id, page URL resource}.
        Object[][] screens = {
                {PrivacyPolicyActivity.class, R.id.fragment_privacypolicy_webview_privacypolicy, R.id.fragment_privacypolicy_progressbar_loadingprogressbar, R.string.privacy_policy_url},
                {TermsOfServiceActivity.class, R.id.fragment_termsofservice_webview_termsofservice, R.id.fragment_termsofservice_progressbar_loadingprogressbar, R.string.terms_of_service_url}};
        for (Object[] s : screens) {
            // The controller is kept, rather than using start(), because the loop later destroys
            // the activity and calls the callbacks again.
            ActivityController<?> controller = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
            Activity activity = (Activity) controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = activity.getClass().getSimpleName();
            WebView webView = activity.findViewById((Integer) s[1]);
            View progress = activity.findViewById((Integer) s[2]);
            String url = activity.getString((Integer) s[3]);
            assertEquals(name, url, shadowOf(webView).getLastLoadedUrl());
            Uri page = Uri.parse(url);
            // The legal URLs must share the authority of the versions URL. A file named after the
            // URL's last path segment must also exist under stubs/web; for example, a URL ending
            // in /page.html needs stubs/web/page.html.
            assertEquals(Uri.parse(activity.getString(R.string.versions_url)).getAuthority(), page.getAuthority());
            assertTrue(name, new File("stubs/web", page.getLastPathSegment()).isFile());

            // The shadow web view does no real loading, so the client's callbacks are invoked by
            // hand. Progress starts VISIBLE and onPageFinished must hide it.
            WebViewClient client = shadowOf(webView).getWebViewClient();
            assertEquals(View.VISIBLE, progress.getVisibility());
            client.onPageFinished(webView, url);
            assertEquals(name, View.GONE, progress.getVisibility());

            // On a connection error the page is replaced through loadData. The HTML must begin
            // with the no-internet message and link both legal URLs, and no brace may remain, so
            // no placeholder in braces is left unreplaced.
            client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
            String html = shadowOf(webView).getLastLoadData().data;
            assertTrue(name, html.startsWith(activity.getString(R.string.dialog_accepttermsnointernet_nointernet)));
            assertTrue(name, html.contains("<a href=\"" + activity.getString(R.string.terms_of_service_url) + "\">Terms of Service</a>"));
            assertTrue(name, html.contains("<a href=\"" + activity.getString(R.string.privacy_policy_url) + "\">Privacy Policy</a>"));
            assertFalse(name, html.contains("{"));

            // The user leaves before the page has finished: the late callbacks find no view.
            controller.destroy();
            // Both callbacks run again after destroy; this part of the test passes only if neither
            // call throws.
            client.onPageFinished(webView, url);
            client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        }
    }

    /**
     * Starts a fresh feedback screen and types the three text fields. The category spinner keeps
     * its default selection unless the caller changes it.
     */
    private static FeedbackActivity fillFeedback(String name, String email, String details) {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_activity_edittext_name)).setText(name);
        ((EditText) feedback.findViewById(R.id.feedback_activity_edittext_email)).setText(email);
        ((EditText) feedback.findViewById(R.id.feedback_activity_edittext_details)).setText(details);
        return feedback;
    }

    @Test
    public void validFeedbackStartsMailChooserAndRecordsEvent() {
        // Called before the screen starts; the event assertions at the end of this test depend on
        // it.
        d.a(null).a(true);
        FeedbackActivity feedback = fillFeedback("Ann", "ann.lee@mail.example.com", "Great app");
        ((Spinner) feedback.findViewById(R.id.feedback_activity_spinner_category)).setSelection(1);
        click(feedback, "Send Feedback");

        // Sending starts a chooser that wraps the ACTION_SEND intent, not the mail intent itself.
        // The body is "From: name (email)", a blank line, then the details.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Application Feedback (Suggestion)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("From: Ann (ann.lee@mail.example.com)\n\nGreat app", mail.getStringExtra(Intent.EXTRA_TEXT));
        Map<String, String> last = lastHit();
        assertEquals("event", last.get("type"));
        assertEquals("send_feedback", last.get("action"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidFeedbackShowsOneToastListingEachProblem() {
        // Each fragment ends in a space. The toast is "Oops! " followed by the fragments of the
        // failing fields. With all three text fields empty and the default category selected, the
        // first case expects the name, email and details fragments in that order.
        String name = "You didn't enter your name. ";
        String email = "You didn't provide a valid email. ";
        String category = "You didn't select a feedback category. ";
        String details = "You didn't write any details. ";
        // Each case is {name, email, details, expected toast}. Whitespace-only name and details
        // count as empty, and "ann@example", whose domain has no dot, is rejected as an email.
        String[][] cases = {
                {"", "", "", "Oops! " + name + email + details},
                {"  ", "ann@example.com", "Hi", "Oops! " + name},
                {"Ann", "ann@example", "Hi", "Oops! " + email},
                {"Ann", "ann@example.com", " \n ", "Oops! " + details},
                {"Ann", "ann@example.com", "Hi", "Oops! " + category}};
        for (String[] c : cases) {
            // Resetting per case makes the count of one below cover only this case's click.
            ShadowToast.reset();
            FeedbackActivity feedback = fillFeedback(c[0], c[1], c[2]);
            // An empty adapter leaves the spinner with nothing selected, which is how the last
            // case triggers the category message.
            if (c[3].contains(category)) {
                ((Spinner) feedback.findViewById(R.id.feedback_activity_spinner_category))
                        .setAdapter(new ArrayAdapter<String>(feedback, android.R.layout.simple_spinner_item, new String[0]));
            }
            click(feedback, "Send Feedback");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            // A failed validation must start no activity.
            assertNull(shadowOf(feedback).getNextStartedActivity());
        }
    }

    @Test
    public void settingsEditNamedPreferencesAndUpGoesToMain() {
        SettingsActivity settings = start(SettingsActivity.class);
        ListView list = settings.getListView();
        // rows: analytics (off at first), save search (on at first)
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Idling runs any work the two clicks posted before the preference files are read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences file = settings.getSharedPreferences(settings.getString(R.string.preferences_file_name), Activity.MODE_PRIVATE);
        // Read with false as the default, so a missing key fails rather than passing.
        assertTrue(file.getBoolean(settings.getString(R.string.pref_general_googleanalytics_key), false));
        assertTrue(d.a(settings).isEnabled());
        // as the splash (default file) and the search forms (their key) read them
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(settings.getString(R.string.pref_general_googleanalytics_key), false));
        // Read with true as the default, so only a stored false passes.
        assertFalse(file.getBoolean(settings.getString(R.string.prefkey_general_savesearchpreferences), true));
        Map<String, String> last = lastHit();
        assertEquals("settings_save_preferences", last.get("action"));
        assertEquals("0", last.get("value"));

        // Up must be handled, and the declared parent of the screen is the main screen.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void screensAreRecordedOnlyWhileAnalyticsIsOn() {
        // screens[i] must be recorded under names[i].
        Class<?>[] screens = {MainActivity.class, AboutActivity.class, FeedbackActivity.class, SettingsActivity.class, PrivacyPolicyActivity.class, TermsOfServiceActivity.class};
        String[] names = {"Main", "About", "Feedback", "Settings", "Privacy Policy", "Terms of Service"};
        // This first pass starts every screen before d.a(null).a(true) is called and must leave
        // the hit list empty.
        for (Class<?> screen : screens) {
            start(screen);
        }
        assertTrue(d.a(null).sentHits().isEmpty());

        d.a(null).a(true);
        // After the call, each start must add a screenview as its newest hit.
        for (int i = 0; i < screens.length; i++) {
            start(screens[i]);
            Map<String, String> last = lastHit();
            assertEquals("screenview", last.get("type"));
            assertEquals(names[i], last.get("screen"));
        }
    }
}
