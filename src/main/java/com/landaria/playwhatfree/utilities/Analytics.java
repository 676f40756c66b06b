/*
 * Static helpers shared by the screens: analytics hits (recorded only while analytics is on), the
 * network check, and the text work of the search: splitting search text and type paths, and
 * formatting types and player counts with the flag styles.
 */
package com.landaria.playwhatfree.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;

import com.google.android.gms.analytics.d;
import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.models.NumberOfPlayers;
import com.landaria.playwhatfree.models.TextSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Every method is static and the private constructor stops instances; the tracking methods build a
 * map of string fields and all reach send.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void trackScreen(final Context context, final String screenName) {
        final HashMap<String, String> hit = new HashMap<String, String>();
        hit.put("type", "screenview");
        hit.put("screen", screenName);
        send(context, hit);
    }

    /**
     * Forwards to trackScreen unchanged, so the two names record the same hit.
     */
    public static void sendScreenView(final Context context, final String screenName) {
        trackScreen(context, screenName);
    }

    /**
     * value is stored as decimal text, e.g. 42 becomes "42"; a null category, action or label goes
     * into the map as a null value.
     */
    public static void trackEvent(final Context context, final String category, final String action, final String label, final long value) {
        final HashMap<String, String> hit = new HashMap<String, String>();
        hit.put("type", "event");
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        hit.put("value", Long.toString(value));
        send(context, hit);
    }

    /**
     * The int value widens to long without change; logEvent below does the same, taking an
     * Activity as its Context.
     */
    public static void sendEvent(final Context context, final String category, final String action, final String label, final int value) {
        trackEvent(context, category, action, label, value);
    }

    public static void logEvent(final Activity activity, final String category, final String action, final String label, final int value) {
        trackEvent(activity, category, action, label, value);
    }

    /**
     * The map goes on only when isEnabled returns true; otherwise the hit is dropped without
     * error.
     */
    private static void send(final Context context, final HashMap<String, String> hit) {
        final d tracker = d.a(context);
        if (tracker.isEnabled()) {
            tracker.send(hit);
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives false, and a network that is
        // present but not yet connected also counts as unavailable.
        final NetworkInfo network = (manager == null) ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The words of the search text; blank text gives an empty list.
     */
    public static ArrayList<String> splitSearchText(final String searchText) {
        final ArrayList<String> words = new ArrayList<String>();
        if (searchText != null) {
            // Trimming first keeps a leading space from producing an empty first word, and
            // splitting on runs of whitespace keeps doubled spaces from doing so in the middle: "
            // red  card " gives red and card. Blank text still splits to one empty string, which
            // the length check drops.
            for (String word : searchText.trim().split("\\s+")) {
                if (word.length() > 0) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    /**
     * One (parent key, key) pair per level: "A/B" gives ("", "A") and ("A", "A/B"). The top level's
     * parent is the literal "".
     */
    public static ArrayList<Pair<String, String>> splitTypeHierarchy(final String type, final String delimiter) {
        final ArrayList<Pair<String, String>> levels = new ArrayList<Pair<String, String>>();
        String parentKey = "";
        // Pattern.quote makes the delimiter match literally, so "." or "|" split as plain
        // characters rather than as regex syntax.
        for (String part : type.split(Pattern.quote(delimiter))) {
            // Each level extends the previous key: "A/B/C" with "/" gives keys A, A/B, A/B/C, with
            // parents "", A, A/B.
            final String key = (parentKey == "") ? part : parentKey + delimiter + part;
            levels.add(new Pair<String, String>(parentKey, key));
            parentKey = key;
        }
        return levels;
    }

    public static String formatType(final String type, final String delimiter) {
        // Every occurrence is replaced: "Board/Strategy" with "/" becomes "Board > Strategy".
        return type.replace(delimiter, " > ");
    }

    /**
     * The game's player counts, "2-4" or "3" each, separated by commas; a flagged row shows in its
     * flag's style.
     */
    public static CharSequence formatNumberOfPlayers(final Context context, final ArrayList<NumberOfPlayers> numberOfPlayers) {
        final StringBuilder text = new StringBuilder();
        final ArrayList<TextSpan> spans = new ArrayList<TextSpan>();
        for (NumberOfPlayers players : numberOfPlayers) {
            // The separator goes in before the span's start is taken, so ", " is never styled.
            if (text.length() > 0) {
                text.append(", ");
            }
            final TextSpan span = new TextSpan();
            span.setMarker(players.getFlag());
            span.setStart(text.length());
            text.append(players.getMin());
            // A row whose min equals its max shows one number. Trace: (3,3,non-optimal),
            // (4,4,none), (5,6,modified) give "3, 4, 5-6" with spans [0,1), [3,4), [6,9); an empty
            // list gives empty text.
            if (players.getMax() != players.getMin()) {
                text.append('-').append(players.getMax());
            }
            span.setEnd(text.length());
            spans.add(span);
        }
        return buildSpannedText(context, text.toString(), spans);
    }

    /**
     * Non-optimal ranges show in italics and modified ones in bold; other markers add no style.
     */
    public static CharSequence buildSpannedText(final Context context, final String text, final ArrayList<TextSpan> spans) {
        final String nonOptimalMarker = context.getString(R.string.gameinfo_flag_nonoptimalnumberofplayers);
        final String modifiedMarker = context.getString(R.string.gameinfo_flag_modificationnumberofplayers);
        final SpannableString spanned = new SpannableString(text);
        for (TextSpan span : spans) {
            // -1 marks no style; a marker matching neither resource string, null included, leaves
            // its range plain.
            int style = -1;
            if (nonOptimalMarker.equals(span.getMarker())) {
                style = Typeface.ITALIC;
            } else if (modifiedMarker.equals(span.getMarker())) {
                style = Typeface.BOLD;
            }
            if (style != -1) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right at a range's start or end out
                // of the style.
                spanned.setSpan(new StyleSpan(style), span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanned;
    }
}
