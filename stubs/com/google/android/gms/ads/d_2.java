// Stand-in for the ads SDK's AdRequest.Builder, as the build renamed it: collects test devices
// and network extras into a request.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final List<String> testDevices = new ArrayList<String>();
    private Bundle extras = new Bundle();

    /** addTestDevice. */
    public d_2 b(String testDevice) {
        testDevices.add(testDevice);
        return this;
    }

    /** addNetworkExtrasBundle; the adapter class is not used by this stand-in. */
    public d_2 a(Class<?> adapter, Bundle extras) {
        this.extras = extras;
        return this;
    }

    /** build. */
    public d a() {
        return new d(testDevices, extras);
    }
}
