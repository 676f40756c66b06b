// Stand-in for the ads consent library's ConsentStatus: the user's consent to ad
// personalization.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED
}
