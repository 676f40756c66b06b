// Stand-in for the ads SDK's internal Request type, as the build renamed it: only passed
// through, so it declares nothing.
package com.google.android.gms.internal.ads;

public interface asu<T> {
}
