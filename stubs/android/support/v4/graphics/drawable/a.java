// Stand-in for the ads SDK's AdListener, as the build renamed it (into a support-library
// package): a listener base with empty hooks.
package android.support.v4.graphics.drawable;

public class a {

    /** An ad failed to load (onAdFailedToLoad). */
    public void a(int errorCode) {
    }

    /** An ad loaded (onAdLoaded). */
    public void d() {
    }
}
