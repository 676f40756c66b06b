// Stand-in for the ads SDK's AdMobAdapter: only its Class is used, as the key of the
// request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
