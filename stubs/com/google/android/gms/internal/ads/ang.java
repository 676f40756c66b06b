// Stand-in for the ads SDK's internal Header type, as the build renamed it: a name and a value.
package com.google.android.gms.internal.ads;

public interface ang {
    /** The name. */
    String a();

    /** The value. */
    String b();
}
