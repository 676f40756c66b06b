// Stand-in for the ads SDK's AdRequest, as the build renamed it: holds the test devices and
// the network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d {
    private final List<String> testDevices;
    private final Bundle extras;

    d(List<String> testDevices, Bundle extras) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<String>(testDevices));
        this.extras = extras;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public Bundle getExtras() {
        return extras;
    }
}
