/*
 * Tests game search across the search form, the results list and the query layer, all reading data
 * through DatabaseHelper. A search() helper calls SearchHttpStack.loadSearchResults directly and
 * returns sorted game names, so filter rules can be checked without the screens. Other helpers
 * flatten the results ListView into strings, with headers prefixed by "+", and build a row's view
 * from that string. Ownership ticked in the list is read back through search(), which ties the
 * list's check boxes to the stored state the filters use.
 */
package com.landaria.playwhatfree;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.d;
import com.landaria.playwhatfree.activities.MainActivity;
import com.landaria.playwhatfree.activities.SearchGamesFormActivity;
import com.landaria.playwhatfree.activities.SearchGamesResultsActivity;
import com.landaria.playwhatfree.database.DatabaseHelper;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.query.ComparisonOperator;
import com.landaria.playwhatfree.query.ConditionKind;
import com.landaria.playwhatfree.query.JoinSpec;
import com.landaria.playwhatfree.query.JoinType;
import com.landaria.playwhatfree.query.LogicalOperator;
import com.landaria.playwhatfree.query.QueryBuilder;
import com.landaria.playwhatfree.query.SearchResult;
import com.landaria.playwhatfree.query.SearchResultType;
import com.landaria.playwhatfree.search.SearchHttpStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric runs the activities, the adapter views and the database access on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGamesTest {

    /**
     * The application context, used for resources and for opening DatabaseHelper outside any
     * screen.
     */
    private Context ctx;
    /**
     * The type spinner's default entry; passing it to search() applies no type filter.
     */
    private String anyType;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The ownership tests depend on starting with no game owned, which
        // the filter test also assumes.
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        anyType = ctx.getString(R.string.search_games_form_activity_spinner_game_type_default);
    }

    /** The screens' search; owned indexes the owned spinner's values: 0 any, 1 owned, 2 not owned. */
    private List<String> search(String name, String type, String partySize, int owned, boolean keepNonOwnable) {
        // The owned index selects from the spinner's values array, so the value passed is the one
        // the form would send; owned 2 gives the array's third entry.
        String ownedValue = ctx.getResources().getStringArray(R.array.search_games_form_activity_spinner_owned_values)[owned];
        List<String> found = new ArrayList<>();
        for (Game game : SearchHttpStack.loadSearchResults(ctx, new DatabaseHelper(ctx), name, type, true, partySize, ownedValue, keepNonOwnable)) {
            found.add(game.getName());
        }
        // Sorted so the assertions do not depend on the order the query returns.
        Collections.sort(found);
        return found;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.fragment_searchgamesresults_listview_searchresults);
    }

    /** The visible rows: headers as "+title", games as their name. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Walks the adapter rather than the child views, so the list holds exactly what the
        // adapter exposes: rows hidden under closed headers are absent, and rows scrolled off
        // screen still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchResult result = (SearchResult) list.getAdapter().getItem(i);
            rows.add((result.kind == SearchResultType.HEADER ? "+" : "") + result.title);
        }
        return rows;
    }

    private static View row(ListView list, String row) {
        // Inflates a fresh view for the first row whose string matches, so a duplicate name
        // resolves to its first occurrence.
        return list.getAdapter().getView(rows(list).indexOf(row), null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static CheckBox owned(ListView list, String game) {
        return row(list, game).findViewById(R.id.game_search_results_isowned);
    }

    /** The form's party size, type, owned position and keep-not-ownable. */
    private static List<Object> filters(Activity form) {
        // Returns the values in a fixed order, {party size text, selected type, owned position,
        // keep-not-ownable}, so a test can compare them with a single asList.
        return asList(((EditText) form.findViewById(R.id.edit_number_of_players)).getText().toString(),
                ((Spinner) form.findViewById(R.id.spinner_game_type)).getSelectedItem(),
                ((Spinner) form.findViewById(R.id.spinner_owned)).getSelectedItemPosition(),
                ((CheckBox) form.findViewById(R.id.checkbox_keepnotownable)).isChecked());
    }

    /** Clicks the view in the tree whose text is the label. */
    private static boolean click(View view, String label) {
        // Searches depth first and needs the whole text to match, unlike findViewsWithText, so
        // "Search" does not hit "Search Games". Buttons are TextViews, so they are found as well.
        // It returns the result of the first match's performClick, or false if nothing matches.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean click(Activity activity, String label) {
        return click(activity.getWindow().getDecorView(), label);
    }

    @Test
    public void searchFromMainListsGamesByTypeAndTickingOwnedIsStored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(click(main, "Search Games"));
        // The form is built from the intent the main button started, so it receives the same
        // extras a real launch would.
        Activity form = Robolectric.buildActivity(SearchGamesFormActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.edit_game_name)).setText("ch");
        assertTrue(click(form, "Search"));
        Intent toResults = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchGamesResultsActivity.class.getName(), toResults.getComponent().getClassName());
        ListView list = list(Robolectric.buildActivity(SearchGamesResultsActivity.class, toResults).setup().get());
        // Name "ch" keeps only the Board, Strategy and Party headers with Charades. The Strategy
        // games stay hidden until that header is clicked.
        assertEquals(asList("+Board", "+Strategy", "+Party", "Charades"), rows(list));

        // Opening Strategy creates the Chess row that is ticked next.
        row(list, "+Strategy").performClick();
        owned(list, "Chess").performClick();
        // Owned (1) now returns Chess and Charades; the next test shows that this filter keeps
        // Charades while no game is owned.
        assertEquals(asList("Charades", "Chess"), search("ch", anyType, "", 1, true));
    }

    @Test
    public void filtersByNamePrefixTypeTreePartySizeOwnershipAndOwnability() {
        // any word, in any case, starting any of a game's search names
        assertEquals(asList("Checkers", "War"), search("draught BAT", anyType, "", 0, true));
        assertEquals(asList("Crazy Eights"), search("crazy", anyType, "", 0, true));
        // "eights" is a word inside "Crazy Eights" but does not begin the name, so it matches
        // nothing.
        assertEquals(asList(), search("eights", anyType, "", 0, true));
        // a type takes in its subtypes, not its siblings
        assertEquals(asList("Crazy Eights", "Hearts", "Seven Card Stud", "Spades", "War"), search("", "Card", "", 0, true));
        assertEquals(asList("Seven Card Stud"), search("", "Card/Betting", "", 0, true));
        // party size: any player row holding it, non-optimal ones too
        assertEquals(asList("Charades", "Crazy Eights", "Hearts", "Seven Card Stud", "Spades"), search("", anyType, "3", 0, true));
        assertEquals(asList("Charades"), search("", anyType, "20", 0, true));
        // none owned yet: "owned" keeps the games that cannot be owned, "not owned" all
        assertEquals(asList("Charades", "Crazy Eights", "Hearts", "Seven Card Stud", "Spades", "War"), search("", anyType, "", 1, true));
        // With nothing owned, "not owned" returns all eight games seen in these lists.
        assertEquals(8, search("", anyType, "", 2, true).size());
        // Turning keep-not-ownable off drops every game that cannot be owned, leaving only the two
        // Board/Strategy games.
        assertEquals(asList("Checkers", "Chess"), search("", anyType, "", 0, false));
    }

    @Test
    public void resultsNestTypesToggleHeadersShowRowsAndSurviveRecreate() {
        ActivityController<SearchGamesResultsActivity> controller = Robolectric.buildActivity(SearchGamesResultsActivity.class).setup();
        ListView list = list(controller.get());
        // Types nest, so Card/Betting shows as Betting under Card. At first Board shows Strategy,
        // but Strategy's, Betting's, Shedding's and Trick-taking's games stay hidden, while War
        // sits directly under Card and Charades under Party.
        assertEquals(asList("+Board", "+Strategy", "+Card", "+Betting", "+Shedding", "+Trick-taking", "War", "+Party", "Charades"), rows(list));

        // Header clicks toggle. Trick-taking opens to show Hearts and Spades, and closing Board
        // also hides Strategy beneath it.
        row(list, "+Trick-taking").performClick();
        row(list, "+Board").performClick();
        List<String> shown = asList("+Board", "+Card", "+Betting", "+Shedding", "+Trick-taking", "Hearts", "Spades", "War", "+Party", "Charades");
        assertEquals(shown, rows(list));

        View war = row(list, "War");
        assertEquals("War (aka Battle)", text(war, R.id.game_search_results_name));
        assertEquals("Both players turn up a card and the higher card takes both.", text(war, R.id.game_search_results_description));
        // War cannot be owned, so its check box is GONE and the not-ownable marker is VISIBLE.
        assertEquals(View.GONE, war.findViewById(R.id.game_search_results_isowned).getVisibility());
        assertEquals(View.VISIBLE, war.findViewById(R.id.game_search_results_notownable).getVisibility());
        // Hearts: 4, non-optimal 3, modified 5-6
        Spanned players = (Spanned) ((TextView) row(list, "Hearts").findViewById(R.id.game_search_results_numberofplayers)).getText();
        // Maps each styled substring to its style. For Hearts, the non-optimal "3" is italic and
        // the modified "5-6" is bold, while the plain "4" carries no span.
        Map<String, Integer> styles = new HashMap<>();
        for (StyleSpan span : players.getSpans(0, players.length(), StyleSpan.class)) {
            styles.put(players.subSequence(players.getSpanStart(span), players.getSpanEnd(span)).toString(), span.getStyle());
        }
        assertEquals(Map.of("3", Typeface.ITALIC, "5-6", Typeface.BOLD), styles);

        // Recreating keeps the opened and closed headers. The list is looked up again because the
        // activity is a new instance.
        controller.recreate();
        assertEquals(shown, rows(list(controller.get())));
    }

    @Test
    public void ownershipTickedAndClearedIsStoredAndReadBack() {
        ListView list = list(Robolectric.buildActivity(SearchGamesResultsActivity.class).setup().get());
        row(list, "+Strategy").performClick();
        owned(list, "Chess").performClick();
        // Ticking Chess stores it as owned, so the Board search with owned gives Chess and with
        // not owned gives Checkers.
        assertEquals(asList("Chess"), search("", "Board", "", 1, true));
        assertEquals(asList("Checkers"), search("", "Board", "", 2, true));

        // A new results screen reads the stored ownership. Chess comes back ticked, and Checkers,
        // which can be owned, shows an unticked box. Unticking Chess clears it, so owned returns
        // nothing and not owned returns both games.
        list = list(Robolectric.buildActivity(SearchGamesResultsActivity.class).setup().get());
        row(list, "+Strategy").performClick();
        assertTrue(owned(list, "Chess").isChecked());
        assertEquals(View.VISIBLE, owned(list, "Checkers").getVisibility());
        assertEquals(false, owned(list, "Checkers").isChecked());
        owned(list, "Chess").performClick();
        assertEquals(asList(), search("", "Board", "", 1, true));
        assertEquals(asList("Checkers", "Chess"), search("", "Board", "", 2, true));
    }

    @Test
    public void joinConditionsKeepTheirBoundValueAndLiteral() {
        QueryBuilder query = new QueryBuilder();
        query.selectAll();
        query.addFrom(new Pair<>("game_info", "gi"), 0, null);
        ArrayList<JoinSpec> on = new ArrayList<>();
        Pair<String, String> min = new Pair<>("np", "min_players");
        // The first condition compares two columns, np.players_game_id and gi.game_id.
        on.add(new JoinSpec(query, LogicalOperator.AND, new Pair<>("np", "players_game_id"), ComparisonOperator.EQUAL_TO, ConditionKind.COLUMN, new Pair<>("gi", "game_id"), null, null));
        // The second condition binds "2" as a query argument for np.min_players.
        on.add(new JoinSpec(query, LogicalOperator.AND, min, ComparisonOperator.EQUAL_TO, 2, null, null, new ArrayList<>(asList("2"))));
        // The third condition carries the literal SQL text "np.max_players > 4".
        on.add(new JoinSpec(query, LogicalOperator.AND, min, 0, 3, null, "np.max_players > 4", null));
        query.addFrom(new Pair<>("game_number_of_players", "np"), JoinType.INNER, on);
        List<String> names = new ArrayList<>();
        // Runs the built SQL with its collected arguments; try-with-resources closes the cursor.
        // Only games that have a player row with a minimum of 2 and a maximum above 4 match, which
        // are the two names expected.
        try (Cursor cursor = new DatabaseHelper(ctx).query(query.sql, query.getArgs())) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        Collections.sort(names);
        assertEquals(asList("Crazy Eights", "Seven Card Stud"), names);
    }

    @Test
    public void webSearchTextStartsWebSearchForTheGameAndRecordsIt() {
        // Called before the screen starts; the hit assertions at the end of this test depend on
        // it.
        d.a(ctx).a(true);
        Activity results = Robolectric.buildActivity(SearchGamesResultsActivity.class).setup().get();
        // The web-search view must start ACTION_WEB_SEARCH with the query "<game name> game
        // rules", so War gives "War game rules".
        row(list(results), "War").findViewById(R.id.game_search_results_websearch).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        assertEquals("War game rules", intent.getStringExtra(SearchManager.QUERY));
        List<Map<String, String>> hits = d.a(ctx).sentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        // The newest hit carries the game-click action, with the game's name as its label.
        assertEquals(ctx.getString(R.string.event_actionid_searchgames_gameclick), hit.get("action"));
        assertEquals("War", hit.get("label"));
    }

    @Test
    public void formFillsTypesLimitsPartySizeTogglesOptionsAndRestoresLastSearchOnlyWhenSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        // toForm is kept so later forms are rebuilt from the same launch intent.
        Intent toForm = shadowOf(main).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(SearchGamesFormActivity.class, toForm).setup().get();
        Spinner types = form.findViewById(R.id.spinner_game_type);
        List<String> typeItems = new ArrayList<>();
        for (int i = 0; i < types.getCount(); i++) {
            typeItems.add((String) types.getItemAtPosition(i));
        }
        // The type spinner lists the default entry, then type paths such as "Card/Betting/Stud",
        // not "Card/Betting". Card appears on its own and Board does not; Card holds War directly,
        // while Board holds games only through Strategy.
        assertEquals(asList(anyType, "Board/Strategy", "Card", "Card/Betting/Stud", "Card/Shedding", "Card/Trick-taking", "Party"), typeItems);

        EditText party = form.findViewById(R.id.edit_number_of_players);
        // Split on the empty string, "0120" becomes the keys 0, 1, 2 and 0 typed one at a time.
        // The first 0 and the last 0 are both refused, leaving "12".
        for (String key : "0120".split("")) {
            party.append(key);
        }
        assertEquals("12", party.getText().toString());

        View ownership = form.findViewById(R.id.linearlayout_moreoptions_ownership);
        View keep = form.findViewById(R.id.linearlayout_moreoptions_keepnonownable);
        assertEquals(View.GONE, ownership.getVisibility());
        // The more-options image shows and hides both option rows together, so a second click
        // hides them again.
        form.findViewById(R.id.imageview_more_filter_options).performClick();
        assertEquals(View.VISIBLE, ownership.getVisibility());
        assertEquals(View.VISIBLE, keep.getVisibility());
        form.findViewById(R.id.imageview_more_filter_options).performClick();
        assertEquals(View.GONE, keep.getVisibility());

        // Position 2 is Card. The search must save these filters while the save setting is on.
        types.setSelection(2);
        ((Spinner) form.findViewById(R.id.spinner_owned)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.checkbox_keepnotownable)).setChecked(false);
        assertTrue(click(form, "Search"));

        Activity saved = Robolectric.buildActivity(SearchGamesFormActivity.class, toForm).setup().get();
        assertEquals(asList("12", "Card", 1, false), filters(saved));

        // commit() writes the setting synchronously. With saving off, the next form starts from
        // the defaults: empty size, any type, position 0, keep-not-ownable checked.
        ctx.getSharedPreferences(ctx.getString(R.string.preferences_file_name), 0).edit()
                .putBoolean(ctx.getString(R.string.pref_general_savesearchpreferences_key), false).commit();
        Activity unsaved = Robolectric.buildActivity(SearchGamesFormActivity.class, toForm).setup().get();
        assertEquals(asList("", anyType, 0, true), filters(unsaved));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenFormFillsTheResultsBesideItInPlace() {
        // With the large qualifier the form shows the results in its own layout, so a search
        // starts no activity and the list is found in the form itself.
        Activity form = Robolectric.buildActivity(SearchGamesFormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_game_name)).setText("war");
        assertTrue(click(form, "Search"));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(asList("+Card", "War"), rows(list(form)));

        ((EditText) form.findViewById(R.id.edit_game_name)).setText("zzz");
        assertTrue(click(form, "Search"));
        assertEquals(View.GONE, list(form).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.fragment_searchgamesresults_textview_noresultsmessage).getVisibility());
    }
}
