// Stand-in for the analytics SDK's GoogleAnalytics, as the build renamed it: holds whether
// analytics is on and records the hits sent to it.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d {
    private static d instance;

    private boolean enabled;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private d() {
    }

    /** The one instance in the process. */
    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Sets whether analytics is on. */
    public synchronized void a(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /** Records a hit; the caller checks isEnabled() first. */
    public synchronized void send(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
    }

    /** The hits recorded so far, oldest first. */
    public synchronized List<Map<String, String>> sentHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }
}
