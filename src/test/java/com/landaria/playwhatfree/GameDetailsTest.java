/*
 * Opens the game details screen with different game-id extras and inspects the html its web view
 * was last given: a game's page shows its heading and fields, then its details sections in sort
 * order; only details rows belonging to the game appear; unknown ids give the no-results page
 * while missing, non-numeric or negative ids load nothing; and Up finishes the screen.
 */
package com.landaria.playwhatfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.landaria.playwhatfree.activities.GameDetailsActivity;
import com.landaria.playwhatfree.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from whatever TestSupport.reset sets up.
        TestSupport.reset();
    }

    /** Starts the details screen as a caller would, with the given extra (none when null). */
    private static Activity open(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class);
        if (gameId != null) {
            intent.putExtra("EXTRA_DETAILS_GAMEID", gameId);
        }
        // setup drives the activity through create, start and resume; idling the main looper then
        // runs the work it queued, so the web view holds its final content before the test reads
        // it.
        Activity activity = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView.LoadData loaded(Activity activity) {
        WebView webView = activity.findViewById(R.id.web_view_details);
        // Null when loadData was never called, which the bad-id checks rely on.
        return shadowOf(webView).getLastLoadData();
    }

    private static String html(Activity activity) {
        ShadowWebView.LoadData data = loaded(activity);
        assertTrue("nothing loaded", data != null);
        assertEquals("text/html", data.mimeType);
        return data.data;
    }

    /** Asserts that each part occurs in the html, each after the one before it. */
    private static void assertInOrder(String html, String... parts) {
        int from = 0;
        for (String part : parts) {
            int at = html.indexOf(part, from);
            assertTrue("missing or out of order: " + part + " in " + html, at >= 0);
            // Searching resumes past the previous match, so order counts: in "ba", "a" is found at
            // 1, the search for "b" then starts at 2 and fails.
            from = at + part.length();
        }
    }

    private static String body(String id, String content) {
        // e.g. body("rules", "x") gives <div id="rules_body">x</div>, the wrapper each field or
        // section content sits in.
        return "<div id=\"" + id + "_body\">" + content + "</div>";
    }

    @Test
    public void showsTheGamesPageWithItsDetailsRowsInSortOrder() {
        String html = html(open("105"));

        // Nothing may precede or follow the page itself.
        assertTrue(html, html.startsWith("<html>") && html.endsWith("</body></html>"));
        // The game's own fields come before any section; the type shows as its raw path
        // Board/Strategy, and other_names has an empty body.
        assertInOrder(html,
                "<h1>Chess</h1>",
                body("number_of_players", "2"),
                body("game_type", "Board/Strategy"),
                body("game_description", "Two armies try to checkmate the opposing king."),
                body("other_names", ""),
                "<h1>Rules</h1>",
                body("rules", "Players move one piece per turn. A king that is attacked and cannot escape is checkmated and loses."),
                "<h1>History</h1>",
                body("history", "Chess took its modern form in southern Europe late in the fifteenth century."));
    }

    @Test
    public void showsOnlyRowsWhoseGameIdIsTheGamesNotRowsWhoseDetailsIdIs() {
        // A details row of War (108) whose own details_id equals Hearts' game id (101): a filter on
        // the details id would show it on Hearts' page, and Hearts' own row 53 and War's row nowhere.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).execute(
                "INSERT INTO game_details (details_id, details_game_id, details_name, details_heading, details_content, details_sort_id)"
                        + " VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] {101, 108, "scoring", "Scoring", "The player who wins every card wins the game.", 1});

        // War's page shows its own aliases, then the inserted section under its heading.
        String war = html(open("108"));
        assertInOrder(war, "<h1>War</h1>", body("other_names", "Battle"),
                "<h1>Scoring</h1>", body("scoring", "The player who wins every card wins the game."));

        String hearts = html(open("101"));
        assertInOrder(hearts, "<h1>Hearts</h1>",
                body("rules", "Each heart taken scores one point and the queen of spades thirteen. The lowest score wins."));
        // Neither the inserted heading nor its text may show on Hearts' page.
        assertFalse(hearts, hearts.contains("Scoring") || hearts.contains("wins every card"));
    }

    @Test
    public void unknownMissingOrNonNumericIdShowsNoResultsOrNothingWithoutError() {
        // An id with no game gets the no-results page.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_details_activity_details_no_results_html),
                html(open("999")));

        // A missing, non-numeric or negative extra leaves the view empty.
        assertNull(loaded(open(null)));
        assertNull(loaded(open("chess")));
        assertNull(loaded(open("-105")));
    }

    @Test
    public void upFinishesTheScreen() {
        Activity activity = open("105");

        // Up must be handled, finish the screen, and start no other activity in its place.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
