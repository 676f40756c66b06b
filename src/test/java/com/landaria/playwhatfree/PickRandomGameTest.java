/*
 * Drives the random-pick form through Robolectric on the data TestSupport.reset sets up, reading
 * shown games straight from the result list's adapter. The tests cover how the form is reached and
 * fills itself at start, how a pick honours party size, type, ownership and the keep-not-ownable
 * box while returning at most three distinct games in random order, how filters are saved where
 * the search form reads them, how an accelerometer shake repicks only past a change threshold and
 * outside a repeat interval, and how recreating the activity brings back the same games with their
 * counts, requirements and ownership.
 */
package com.landaria.playwhatfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.landaria.playwhatfree.activities.PickRandomGameFormActivity;
import com.landaria.playwhatfree.activities.SearchGamesFormActivity;
import com.landaria.playwhatfree.models.Game;
import com.landaria.playwhatfree.models.GameRequirement;
import com.landaria.playwhatfree.models.NumberOfPlayers;
import com.landaria.playwhatfree.query.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PickRandomGameTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void rollDiceOnMainPicksThreeDistinctGames() throws Exception {
        Activity main = TestSupport.startApp();
        // The button is found by its label text; getNextStartedActivity consumes each recorded
        // start, so the menu check that follows sees only the menu's own intent.
        button(main, "Roll the Dice").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PickRandomGameFormActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_pickrandom));
        assertEquals(PickRandomGameFormActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The form is built with the intent the button produced.
        Activity pick = Robolectric.buildActivity(PickRandomGameFormActivity.class, intent).setup().get();
        assertEquals(View.GONE, pick.findViewById(R.id.text_view_no_results).getVisibility());
        List<Integer> ids = shown(pick);
        assertEquals(3, ids.size());
        // Matching sizes as a list and as a set prove no game appears twice.
        assertEquals(3, new HashSet<>(ids).size());
    }

    @Test
    public void pickIsBoundedDistinctRandomAndFollowsTheFilters() throws Exception {
        Activity a = open();
        Set<Integer> seen = new HashSet<>();
        for (int n = 0; n < 20; n++) {
            // The widest filters: empty party size, the default type and not-ownable games kept;
            // each of twenty picks must give three distinct ids.
            pick(a, "", null, true);
            List<Integer> ids = shown(a);
            assertEquals(3, new HashSet<>(ids).size());
            seen.addAll(ids);
        }
        // Twenty picks landing on the very same three ids would show the choice is not random.
        assertTrue("always the same three games", seen.size() > 3);

        // Fewer than three matches: all of them, each once, in either order.
        Set<List<Integer>> orders = new HashSet<>();
        for (int n = 0; n < 20; n++) {
            // Without not-ownable games only Chess (105) and Checkers (106) match, fewer than
            // three, so both come back every time.
            pick(a, "", null, false);
            List<Integer> ids = shown(a);
            assertEquals(new HashSet<>(Arrays.asList(105, 106)), new HashSet<>(ids));
            assertEquals(2, ids.size());
            orders.add(ids);
        }
        // Two distinct orders across twenty picks show the order is shuffled too, not only the
        // choice.
        assertEquals(2, orders.size());

        // Party size 9 falls only inside Charades' 4-20 range.
        pick(a, "9", null, true);
        assertEquals(Collections.singletonList(107), shown(a));
        ListView list = a.findViewById(R.id.list_view_game_info);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Charades", text(row, R.id.game_search_results_name));
        assertEquals("Party", text(row, R.id.game_search_results_type));
        // Counts appear as formatted text in the order the game's count rows come: the 4-20 row,
        // then 3 alone because that row's min equals its max.
        assertEquals("4-20, 3", text(row, R.id.game_search_results_numberofplayers));
        assertTrue(text(row, R.id.game_search_results_description).startsWith("Act out"));
        // The not-ownable marker shows, which is why Charades drops out when the box is cleared.
        assertEquals(View.VISIBLE, row.findViewById(R.id.game_search_results_notownable).getVisibility());

        // No match: the text shows and the list hides; a later match turns them back.
        pick(a, "21", null, true);
        // 21 exceeds Charades' maximum of 20 and matches no game.
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_view_no_results).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        pick(a, "9", null, true);
        assertEquals(View.GONE, a.findViewById(R.id.text_view_no_results).getVisibility());
        assertEquals(Collections.singletonList(107), shown(a));
    }

    @Test
    public void filtersAreSavedAsTheSearchFormSavesThem() throws Exception {
        Activity a = open();
        // The ownership filter is set before the pick so it is saved along with the others.
        select(a.findViewById(R.id.spinner_owned), "Not owned");
        pick(a, "2", "Board/Strategy", false);
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = a.getSharedPreferences(a.getString(R.string.preferences_file_name), 0);
        assertEquals("2", prefs.getString(a.getString(R.string.pref_search_partysize), null));
        assertEquals("Board/Strategy", prefs.getString(a.getString(R.string.pref_search_type), null));
        assertEquals("Not owned", prefs.getString(a.getString(R.string.pref_search_owned), null));
        // The default true makes the assertion fail if the key was never written.
        assertFalse(prefs.getBoolean(a.getString(R.string.pref_search_keepnotownable), true));

        // Both a new pick form and a new search form must load the saved values into their fields.
        for (Activity next : new Activity[] {open(), Robolectric.buildActivity(SearchGamesFormActivity.class).setup().get()}) {
            assertEquals("2", ((EditText) next.findViewById(R.id.edit_number_of_players)).getText().toString());
            assertEquals("Board/Strategy", ((Spinner) next.findViewById(R.id.spinner_game_type)).getSelectedItem());
            assertEquals("Not owned", ((Spinner) next.findViewById(R.id.spinner_owned)).getSelectedItem());
            assertFalse(((CheckBox) next.findViewById(R.id.checkbox_keepnotownable)).isChecked());
        }
        // A fresh form applies the saved filters to its opening pick: two players, Board/Strategy,
        // not owned and no not-ownable games leave only Chess and Checkers.
        assertEquals(new HashSet<>(Arrays.asList(105, 106)), new HashSet<>(shown(open())));

        // With saving turned off the form neither reads nor writes the filters.
        prefs.edit().putBoolean(a.getString(R.string.prefkey_general_savesearchpreferences), false).commit();
        Activity b = open();
        // With saving off, the new form ignores the stored "2" and starts with an empty field.
        assertEquals("", ((EditText) b.findViewById(R.id.edit_number_of_players)).getText().toString());
        pick(b, "9", null, true);
        assertEquals(Collections.singletonList(107), shown(b));
        // The pick for 9 must not overwrite the stored party size.
        assertEquals("2", prefs.getString(a.getString(R.string.pref_search_partysize), null));
    }

    @Test
    public void shakePicksAgainOnlyAboveThresholdAndAfterInterval() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        // The accelerometer is registered before the form opens so the form can find one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity a = open();
        Vibrator vibrator = (Vibrator) a.getSystemService(Activity.VIBRATOR_SERVICE);
        List<Integer> first = shown(a);

        // This reading is the base the next change is measured from: (0,0) to (12,16) moves x and
        // y by sqrt(144+256) = 20.
        shake(sensors, 0, 0, 9.8f);
        ((EditText) a.findViewById(R.id.edit_number_of_players)).setText("9");
        shake(sensors, 12, 16, 9.8f); // a change of exactly the threshold (20)
        // A change of exactly 20 must not repick, so the threshold is strict.
        assertEquals(first, shown(a));
        assertFalse(shadowOf(vibrator).isVibrating());

        shake(sensors, -4, -4, 9.8f); // a change of about 25.6
        // From (12,16) to (-4,-4) the change is sqrt(16²+20²) = sqrt(656) ≈ 25.6, above 20, so the
        // form repicks with party size 9 and vibrates.
        assertEquals(Collections.singletonList(107), shown(a));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // The vibration lasts 100 ms, so idling 200 ms ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shadowOf(vibrator).isVibrating());

        ((EditText) a.findViewById(R.id.edit_number_of_players)).setText("21");
        shake(sensors, 12, 16, 9.8f); // big, but inside the interval
        assertEquals(Collections.singletonList(107), shown(a));
        // The early shake neither repicks with 21 nor vibrates.
        assertFalse(shadowOf(vibrator).isVibrating());

        // Real time and the main looper's clock both move on 600 ms before the next shake.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Again about 25.6, now outside the interval: the pick with 21 finds nothing, the message
        // shows, the list hides and the device vibrates.
        shake(sensors, -4, -4, 9.8f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_view_no_results).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list_view_game_info).getVisibility());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void recreateReloadsTheSameGamesWithCountsRequirementsAndOwnership() throws Exception {
        ActivityController<PickRandomGameFormActivity> controller = Robolectric.buildActivity(PickRandomGameFormActivity.class).setup();
        // Without not-ownable games only Chess and Checkers show, in either order, so Chess's
        // position is looked up rather than assumed.
        pick(controller.get(), "", null, false);
        List<Integer> ids = shown(controller.get());
        int chess = ids.indexOf(105);
        ListView list = controller.get().findViewById(R.id.list_view_game_info);
        ((CheckBox) list.getAdapter().getView(chess, null, list).findViewById(R.id.game_search_results_isowned)).performClick();
        // Opening the more-options panel before recreating lets the test check that its open state
        // survives.
        controller.get().findViewById(R.id.imageview_more_filter_options).performClick();

        controller.recreate();
        // Idling runs the work the new activity queued on the main thread before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Same ids in the same order: the games are restored, not picked again.
        assertEquals(ids, shown(controller.get()));
        // The options come back open with the collapse icon, and one tap closes them.
        PickRandomGameFormActivity form = controller.get();
        ImageView more = form.findViewById(R.id.imageview_more_filter_options);
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearlayout_moreoptions_ownership).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearlayout_moreoptions_keepnonownable).getVisibility());
        // The icon is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.navigation_collapse_dark, shadowOf(more.getDrawable()).getCreatedFromResId());
        more.performClick();
        assertEquals(View.GONE, form.findViewById(R.id.linearlayout_moreoptions_ownership).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.linearlayout_moreoptions_keepnonownable).getVisibility());
        list = controller.get().findViewById(R.id.list_view_game_info);
        // Only Chess was ticked; with two rows, 1 - chess is Checkers' index.
        assertTrue(((CheckBox) list.getAdapter().getView(chess, null, list).findViewById(R.id.game_search_results_isowned)).isChecked());
        assertFalse(((CheckBox) list.getAdapter().getView(1 - chess, null, list).findViewById(R.id.game_search_results_isowned)).isChecked());
        // "Chess 2-2 owned r7" encodes the count, the saved ownership and requirement 7, so
        // recreation brought back more than the ids.
        assertTrue(details(controller.get()).containsAll(Arrays.asList("Chess 2-2 owned r7", "Checkers 2-2 r8")));

        // Party of 4: three of five games, at least two of them with several player counts.
        pick(controller.get(), "4", null, true);
        List<String> picked = details(controller.get());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Compared through details, so counts, requirements and order must all match after
        // recreation.
        assertEquals(picked, details(controller.get()));
        assertEquals(3, picked.size());
        // Every picked game must be one of the five that fit a party of 4.
        assertTrue(picked.toString(), Arrays.asList("Hearts 3-3nonoptimal 4-4 5-6modification r1", "Spades 2-3modification 4-4 r2 r3",
                "Crazy Eights 2-5 6-8nonoptimal r4", "Seven Card Stud 2-8 r5 r6", "Charades 3-3nonoptimal 4-20 r9").containsAll(picked));
    }

    private static PickRandomGameFormActivity open() {
        // Opens the form with a default intent and runs it to resume.
        return Robolectric.buildActivity(PickRandomGameFormActivity.class).setup().get();
    }

    private static void pick(Activity a, String partySize, String type, boolean keepNotOwnable) {
        ((EditText) a.findViewById(R.id.edit_number_of_players)).setText(partySize);
        // null picks the spinner's default entry, the same string GameTypeLoader puts first.
        select(a.findViewById(R.id.spinner_game_type), type == null ? a.getString(R.string.search_games_form_activity_spinner_game_type_default) : type);
        ((CheckBox) a.findViewById(R.id.checkbox_keepnotownable)).setChecked(keepNotOwnable);
        // The search button is found by its label and pressed after all three filters are set.
        button(a, a.getString(R.string.pick_random_game_activity_search_button_message)).performClick();
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, String value) {
        int position = ((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(value);
        // Fails with the missing value as its message if the adapter has no such entry.
        assertTrue(value, position >= 0);
        spinner.setSelection(position);
    }

    private static void shake(SensorManager sensors, float x, float y, float z) {
        // Delivers one accelerometer event with the given x, y, z to every listener registered
        // with the shadow sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z}).build());
    }

    private static List<Game> games(Activity a) {
        ListView list = a.findViewById(R.id.list_view_game_info);
        List<Game> games = new ArrayList<>();
        // A hidden list counts as no games, so a no-results state never reads stale adapter items.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Adapter items are SearchResult rows; only their game is kept.
                games.add(((SearchResult) list.getAdapter().getItem(i)).game);
            }
        }
        return games;
    }

    private static List<Integer> shown(Activity a) {
        List<Integer> ids = new ArrayList<>();
        for (Game game : games(a)) {
            ids.add(game.getGameId());
        }
        return ids;
    }

    /** Each shown game as "name counts... [owned] requirement ids...", counts and ids sorted. */
    @SuppressWarnings("unchecked")
    private static List<String> details(Activity a) throws Exception {
        // Game has no getter for requirements, so the private field is read by reflection.
        Field requirements = Game.class.getDeclaredField("requirements");
        requirements.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Game game : games(a)) {
            List<String> parts = new ArrayList<>();
            for (NumberOfPlayers count : game.getNumberOfPlayers()) {
                // The flag is appended raw, so an unflagged 4-4 stays "4-4" and a flagged 3-3
                // becomes e.g. "3-3nonoptimal".
                parts.add(count.getMin() + "-" + count.getMax() + count.getFlag());
            }
            // Sorting makes the string independent of database row order; requirement ids are
            // sorted the same way, as strings, after "owned".
            Collections.sort(parts);
            if (game.getOwnership() != null && game.getOwnership().isOwned()) {
                parts.add("owned");
            }
            List<String> reqs = new ArrayList<>();
            for (GameRequirement requirement : (List<GameRequirement>) requirements.get(game)) {
                reqs.add("r" + requirement.getId());
            }
            Collections.sort(reqs);
            parts.addAll(reqs);
            out.add(game.getName() + " " + String.join(" ", parts));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Button button(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
        // first match is cast to Button.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
